/**
 * The player's car setup. Each value runs from 0 to 4 with 2 as the default; a setup menu holds 5
 * while it leaves its value as it is.
 */
final class CarSetup {
	int tyres = 2;
	int brakes = 2;
	int engine = 2;
	int transmission = 2;
	int difficulty = 2;
	/**
	 * Each menu starts at 5, so applySettings keeps the default until a value is picked on the
	 * setup screen.
	 */
	byte tyresMenu = 5;
	byte brakesMenu = 5;
	byte engineMenu = 5;
	byte transmissionMenu = 5;
	byte gearMenu = 5;
	int carPaint;

	/**
	 * Copies each menu value below 5 into its setting. The gear menu sets the transmission too.
	 */
	final void applySettings() {
		if (tyresMenu < 5) {
			tyres = tyresMenu;
		}
		if (brakesMenu < 5) {
			brakes = brakesMenu;
		}
		if (engineMenu < 5) {
			engine = engineMenu;
		}
		if (transmissionMenu < 5) {
			transmission = transmissionMenu;
		}
		// This is checked after the transmission menu, so the gear menu wins when both are below
		// 5.
		if (gearMenu < 5) {
			transmission = gearMenu;
		}
	}
}
