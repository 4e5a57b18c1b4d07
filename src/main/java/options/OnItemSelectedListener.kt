package options

typealias OnItemSelectedListener = listeners.OnItemSelectedListener
