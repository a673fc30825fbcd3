/**
 * Holds nine fixed, increasing offsets, inherited as a constant by implementors.
 */
interface MenuOffsets {

	int[] offsets = {
		27,
		61,
		81,
		101,
		121,
		141,
		161,
		181,
		201
	};
}
