package h3

// The MutexImpl cancel handler of kotlinx-coroutines stood here: it reads only that library's non-public internals.
