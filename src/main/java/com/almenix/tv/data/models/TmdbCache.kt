/*
 * Records a query, its stored result string, and when it was fetched.
 */
package com.almenix.tv.data.models

data class TmdbCache(
    val query: String,
    val result: String,
    val fetchedAt: Long
)
