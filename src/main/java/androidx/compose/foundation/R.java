package androidx.compose.foundation;

public final class R {

    private R() {}

    public static final class id {
        public static int compose_prefetch_scheduler = 2131361875;

        private id() {}
    }

    public static final class string {
        public static int androidx_compose_foundation_autofill = 2131755035;
        public static int tooltip_description = 2131755186;
        public static int tooltip_label = 2131755187;

        private string() {}
    }
}
