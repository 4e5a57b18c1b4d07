package viewbinding

/** The original image card names the merged binding by this package. */
typealias BalanceInfoBinding = binding.BalanceInfoBinding
