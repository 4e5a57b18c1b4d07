package databinding

/** The error panel names the merged binding by this package. */
typealias BalanceInfoBinding = binding.BalanceInfoBinding
