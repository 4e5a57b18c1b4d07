package productlist

typealias InAppProductAdapter = com.cyvalio.playx.ui.inapp.simple.InAppProductAdapter
