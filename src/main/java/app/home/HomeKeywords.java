/*
 * Static keyword tables built once when the class loads, with no methods acting on them; matching
 * against them is left to the callers.
 */
package app.home;

import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;

// keywords marking recently added content, and curated section titles with their keywords
public abstract class HomeKeywords {
    
    public static final Set recentKeywords;
    public static final List curatedSections;
    
    static {
        // The array repeats a few words, such as "recente" and "recent"; toSet keeps one copy of
        // each, so the set has fewer members than the array. Latin-script words are lowercase, and
        // some entries are multi-word phrases such as "top rated" and "just added".
        recentKeywords = ArraysKt.toSet(new String[]{"recent", "recently", "new", "newly", "latest", "added", "release", "released", "trending", "popular", "top rated", "top-rated", "best", "featured", "hot", "fresh", "updated", "last added", "just added", "2024", "2025", "2026", "nouveau", "nouvelle", "récent", "ajouté", "dernière", "nuevo", "nueva", "reciente", "añadido", "estreno", "último", "neu", "neueste", "aktuell", "hinzugefügt", "novita", "nuovo", "nuova", "recente", "aggiunto", "novo", "nova", "recente", "adicionado", "lançamento", "yeni", "eklenen", "son", "güncel", "جديد", "أحدث", "مضاف", "новые", "новинки", "последние", "добавлено", "新", "最新", "新着", "최신", "ใหม่", "nieuw", "toegevoegd", "nowe", "najnowsze", "dodane", "nou", "recent", "adăugat"});
        // Each Pair holds a section title first and its keyword list second, and listOf keeps the
        // order Award Winning, Box Office Hits, Must Watch.
        curatedSections = CollectionsKt.listOf(new Pair[]{
                new Pair("Award Winning", CollectionsKt.listOf(new String[]{"award", "awards", "award winning", "oscar", "emmy", "golden globe", "bafta", "cannes", "critically acclaimed", "prix", "premiado", "preisgekrönt", "premiato"})),
                new Pair("Box Office Hits", CollectionsKt.listOf(new String[]{"box office", "boxoffice", "blockbuster", "blockbusters", "highest grossing", "top grossing", "hit movies", "mega hit", "taquilla", "succès", "kassenschlager"})),
                new Pair("Must Watch", CollectionsKt.listOf(new String[]{"must watch", "must see", "recommended", "classic", "classics", "iconic", "masterpiece", "imperdible", "incontournable", "empfehlung"}))
        });
    }
}
