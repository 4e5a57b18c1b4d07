package design

// The names this package uses for the types declared in package common.
typealias MaskCategory = common.MaskCategory
typealias SpaceCategory = common.SpaceCategory
typealias SurfaceType = common.SurfaceType
