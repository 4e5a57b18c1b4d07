package model

import common.TimeProvider
import java.time.ZonedDateTime

// The names this package uses for the types declared in package common.
typealias MaskCategory = common.MaskCategory
typealias ProjectDesignGenerationCategory = common.MaskCategory
typealias SpaceCategory = common.SpaceCategory
typealias ProjectCategory = common.SpaceCategory

fun currentDateTime(): ZonedDateTime = TimeProvider.now()
