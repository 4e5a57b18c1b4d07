/*
 * Supplies the current time, and its display text, in the device's zone.
 */
package common

import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The app's clock and date format. Project times are stored as epoch seconds and read back in
 * [zoneId].
 */
object TimeProvider {
    /**
     * A getter that is read again on every call, so a change of the device's zone applies at once.
     */
    val zoneId: ZoneId get() = ZoneId.systemDefault()

    val formatter: DateTimeFormatter
        get() = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)

    fun now(): ZonedDateTime = ZonedDateTime.now(zoneId)

    fun format(dateTime: ZonedDateTime): String = formatter.format(dateTime)
}
