package g0

// The obfuscated name AppLoader implements, joined to the real emoji2 type.
typealias i_2 = androidx.emoji2.text.EmojiCompat.MetadataRepoLoader
