#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R with aapt (Maven reads no AAR itself).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
stamp=$t/aars/.unpacked
if [ ! -f "$stamp" ] || [ -n "$(find $t/aars -name '*.aar' -newer "$stamp")" ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer "$stamp")" ]; then
  rm -rf $t/aar-res; mkdir -p $t/aar-res $t/classes $t/test-classes
  pkgs=(); resdirs=()
  for kind in main test; do
    out=$t/classes; [ $kind = test ] && out=$t/test-classes
    for aar in $t/aars/$kind/*.aar; do
      [ $kind = test ] && [ -f $t/aars/main/$(basename "$aar") ] && continue
      name=$(basename "$aar" .aar); d=$t/aar-res/$name; mkdir -p "$d"
      unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' -d $out 2>/dev/null || true; done
      if [ -d "$d/res" ]; then
        # Debian's framework-res (API 29) lacks newer platform resources: drop the v30+ folders
        find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)' -exec rm -rf {} +
        # aapt rejects <id name=.../> in values files
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' -e '/<attr name="android:lStar"/d' {} +
        resdirs+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      fi
    done
  done
  gen=$t/generated-sources/r; rm -rf $gen; mkdir -p $gen
  extra=$(IFS=:; echo "${pkgs[*]}")
  aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -J $gen -F $t/resources.ap_
  mkdir -p $t/test-classes/com/android/tools
  cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$t/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.almenix.tv
P
  touch "$stamp"
fi
