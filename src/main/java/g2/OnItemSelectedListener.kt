package g2

typealias OnItemSelectedListener = listeners.OnItemSelectedListener
