/*
 * A staging project record; its id defaults to 0 and its created time comes from TimeProvider when
 * the object is built.
 */
package app.staging

import common.SpaceCategory
import common.TimeProvider
import java.time.ZonedDateTime

data class Project(
    val id: Long = 0,
    val jobId: String,
    var name: String,
    var spaceCategory: SpaceCategory = SpaceCategory.EXTERIOR,
    
    val created: ZonedDateTime = TimeProvider.now(),
    val isArchived: Boolean = false
)
