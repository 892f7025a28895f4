/*
 * Parsing trims and ignores case, so " Live " and "HALFTIME" both resolve to their entries.
 */
package com.almenix.tv.data.models

/** State of a sports event as the feed reports it; an unknown or missing status counts as SCHEDULED. */
enum class SportStatus {
    SCHEDULED, LIVE, HALFTIME, FINISHED, POSTPONED;

    companion object {
        fun fromString(value: String?): SportStatus =
            entries.firstOrNull { it.name.equals(value?.trim(), ignoreCase = true) } ?: SCHEDULED
    }
}
