package app.epg

/** The plan PlanManager reports: the local trial, a paid plan, or neither. */
enum class Tier { TRIAL, PREMIUM, EXPIRED }
