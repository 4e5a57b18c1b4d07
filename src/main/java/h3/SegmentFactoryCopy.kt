package h3

// A SemaphoreImpl segment factory of kotlinx-coroutines stood here: SemaphoreSegment is not public.
