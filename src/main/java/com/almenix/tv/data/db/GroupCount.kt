package com.almenix.tv.data.db

/** One group of the channels table and how many rows it holds. */
data class GroupCount(val groupName: String, val count: Int)
