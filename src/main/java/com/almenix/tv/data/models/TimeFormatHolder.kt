/*
 * Shares one 24-hour clock flag, default true, across all threads.
 */
package com.almenix.tv.data.models

object TimeFormatHolder {
    @Volatile var is24h: Boolean = true
}
