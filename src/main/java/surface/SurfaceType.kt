package surface

typealias SurfaceType = common.SurfaceType
