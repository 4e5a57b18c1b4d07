package h3

internal class SegmentFactoryCopy: Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
            /**
             * Each segment takes the given id, links to previous, and always gets 0 as third
             * argument.
             */
            override fun invoke(id: Long, previous:SemaphoreSegment?): SemaphoreSegment =
        SemaphoreSegment(id, previous, 0)

    }
