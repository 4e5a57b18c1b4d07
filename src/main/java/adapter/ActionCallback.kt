package adapter

typealias ActionCallback = com.cyvalio.playx.ui.inapp.simple.InAppProductAdapter
