package dates

typealias DateFormatter = common.TimeProvider
