/**
 * A marker interface that only passes the offsets table on to its implementors.
 */
interface Refreshable extends MenuOffsets {
}
