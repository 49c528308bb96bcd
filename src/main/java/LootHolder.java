/**
 * Holds one item (a type in heldItem and a level in heldCount) at a base position, and lets an
 * overlapping player move it into the first empty inventory slot. updatePosition offsets the base
 * position by the camera, and tryStoreItem tests against that result, so updatePosition should run
 * before tryStoreItem for the check to use the current offset. The static fillItemStats and
 * getItemName map the same type and level pairs to a five-slot stats array and a display name.
 * fillItemStats writes into one shared static array and returns it, so each call overwrites what
 * earlier callers received.
 */
public final class LootHolder {
	/**
	 * Item type, 1 to 10 in the lookup tables; tryStoreItem resets it to 0 after moving the item
	 * into a slot.
	 */
	public int heldItem;
	/**
	 * Level that picks the row within a type: 1 to 3 for types 1 to 3, and 1 to 6 for types 4 to
	 * 8.
	 */
	public int heldCount;
	/**
	 * Derived by updatePosition from the base position, so a value written here directly is
	 * replaced on the next update.
	 */
	public int posX;
	public int posY;
	public int baseX;
	public int baseY;
	public Camera camera;
	/**
	 * Single result buffer returned by fillItemStats, so a caller that keeps the reference across
	 * calls must copy it first.
	 */
	public static int[] itemStats = new int[5];
	
	public LootHolder(Camera camera, Player player) {
		// Only the camera is stored; the item and base position stay 0 until the caller sets them.
		this.camera = camera;
	}

	public final void updatePosition() {
		// Example: base (100, 50) with camera offset (-30, 10) gives position (70, 60).
		posX = baseX + Camera.getX();
		posY = baseY + Camera.getY();
	}

	// Fills the shared five-slot stats array for an item type and level and returns it
	public static int[] fillItemStats(int heldItem, int heldCount) {
		// Clearing all five slots first means an unknown type or a level with no case returns all
		// zeros, not the previous call's values. For example, fillItemStats(1, 7) yields [0, 0, 0,
		// 0, 0].
		itemStats[0] = 0;
		itemStats[1] = 0;
		itemStats[2] = 0;
		itemStats[3] = 0;
		itemStats[4] = 0;
		
		// For types 1 to 8, slots 0 to 2 come from the nested switch on level, and slots 3 and 4
		// stay 0. Only types 9 and 10 set slot 3 or 4, and those two types ignore the level.
		switch (heldItem) {
		case 1:
			switch (heldCount) {
			case 1:
				// Slot 1 or slot 2 can be negative for some rows, as here at levels 2 and 3, so
				// callers cannot treat these slots as non-negative.
				itemStats[0] = 2000; 
				itemStats[1] = 20;
				itemStats[2] = 0;
				break;
			case 2:
				itemStats[0] = 5000; 
				itemStats[1] = 50;
				itemStats[2] = -5; 
				break;
			case 3:
				itemStats[0] = 10000;
				itemStats[1] = 80;
				itemStats[2] = -10; 
			default:
				break;
			}
			itemStats[3] = 0;
			itemStats[4] = 0;
			break;
		case 2:
			switch (heldCount) {
			case 1:
				itemStats[0] = 6000; 
				itemStats[1] = 60; 
				itemStats[2] = 0; 
				break;
			case 2:
				itemStats[0] = 12000;
				itemStats[1] = 120;
				itemStats[2] = -10;
				break;
			case 3:
				itemStats[0] = 11000;
				itemStats[1] = 110;
				itemStats[2] = 0;
			default:
				break;
			}
			itemStats[3] = 0;
			itemStats[4] = 0;
			break;
		case 3:
			switch (heldCount) {
			case 1:
				itemStats[0] = 10000; 
				itemStats[1] = 80; 
				itemStats[2] = -10; 
				break;
			case 2:
				itemStats[0] = 12000;
				itemStats[1] = 120;
				itemStats[2] = -10;
				break;
			case 3:
				itemStats[0] = 11000;
				itemStats[1] = 110;
				itemStats[2] = 0;
			default:
				break;
			}
			itemStats[3] = 0;
			itemStats[4] = 0;
			break;
		// Example: fillItemStats(4, 6) returns [40000, -5, 40, 0, 0].
		case 4:
			switch (heldCount) {
			case 1:
				itemStats[0] = 1000;
				itemStats[1] = 0;
				itemStats[2] = 5;
				break;
			case 2:
				itemStats[0] = 5000;
				itemStats[1] = 0;
				itemStats[2] = 10;
				break;
			case 3:
				itemStats[0] = 8000;
				itemStats[1] = 0;
				itemStats[2] = 15;
				break;
			case 4:
				itemStats[0] = 30000;
				itemStats[1] = 0;
				itemStats[2] = 20;
				break;
			case 5:
				itemStats[0] = 35000;
				itemStats[1] = 0;
				itemStats[2] = 25;
				break;
			case 6:
				itemStats[0] = 40000;
				itemStats[1] = -5;
				itemStats[2] = 40;
			default:
				break;
			}
			itemStats[3] = 0;
			itemStats[4] = 0;
			break;
		case 5:
			switch (heldCount) {
			case 1:
				itemStats[0] = 2000;
				itemStats[1] = 0;
				itemStats[2] = 2; 
				break;
			case 2:
				itemStats[0] = 5000; 
				itemStats[1] = 0;
				itemStats[2] = 5; 
				break;
			case 3:
				itemStats[0] = 8000;
				itemStats[1] = 0;
				itemStats[2] = 8; 
				break;
			case 4:
				itemStats[0] = 10000;
				itemStats[1] = 0;
				itemStats[2] = 10; 
				break;
			case 5:
				itemStats[0] = 12000;
				itemStats[1] = 0;
				itemStats[2] = 15; 
				break;
			case 6:
				itemStats[0] = 15000;
				itemStats[1] = 0;
				itemStats[2] = 20; 
				break;
			default:
				break;
			}
			itemStats[3] = 0;
			itemStats[4] = 0;
			break;
		case 6:
			switch (heldCount) {
			case 1:
				itemStats[0] = 10000;
				itemStats[1] = 10;
				itemStats[2] = 5;
				break;
			case 2:
				itemStats[0] = 10000;
				itemStats[1] = 8;
				itemStats[2] = 7;
				break;
			case 3:
				itemStats[0] = 15000;
				itemStats[1] = 10;
				itemStats[2] = 15;
				break;
			case 4:
				itemStats[0] = 5000;
				itemStats[1] = 25;
				itemStats[2] = -10;
				break;
			case 5:
				itemStats[0] = 8000;
				// This row pairs a large negative slot 1 with a large slot 2; type 7 level 5 does
				// the reverse, with 100 and -60.
				itemStats[1] = -60;
				itemStats[2] = 70;
				break;
			case 6:
				itemStats[0] = 100000;
				itemStats[1] = 50;
				itemStats[2] = 50;
			default:
				break;
			}
			itemStats[3] = 0;
			itemStats[4] = 0;
			break;
		case 7:
			switch (heldCount) {
			case 1:
				itemStats[0] = 12000;
				itemStats[1] = 5;
				itemStats[2] = 10;
				break;
			case 2:
				itemStats[0] = 10000;
				itemStats[1] = 7;
				itemStats[2] = 8;
				break;
			case 3:
				itemStats[0] = 5000;
				itemStats[1] = 0;
				itemStats[2] = 15;
				break;
			case 4:
				itemStats[0] = 8000;
				itemStats[1] = -10;
				itemStats[2] = 25;
				break;
			case 5:
				itemStats[0] = 10000;
				itemStats[1] = 100;
				itemStats[2] = -60;
				break;
			case 6:
				itemStats[0] = 15000;
				itemStats[1] = 10;
				itemStats[2] = 10;
			default:
				break;
			}
			itemStats[3] = 0;
			itemStats[4] = 0;
			break;
		case 8:
			switch (heldCount) {
			case 1:
				itemStats[0] = 1000;
				itemStats[1] = 0;
				itemStats[2] = 5; 
				break;
			case 2:
				itemStats[0] = 5000;
				itemStats[1] = 0;
				itemStats[2] = 10; 
				break;
			case 3:
				itemStats[0] = 10000;
				itemStats[1] = 0;
				itemStats[2] = 15;
				break;
			case 4:
				itemStats[0] = 14000;
				itemStats[1] = 0;
				itemStats[2] = 20; 
				break;
			case 5:
				itemStats[0] = 10000;
				itemStats[1] = 0;
				itemStats[2] = 15;
				break;
			case 6:
				itemStats[0] = 22000;
				itemStats[1] = 0;
				itemStats[2] = 30; 
				break;
			default:
				break;
			}
			itemStats[3] = 0;
			itemStats[4] = 0;
			break;
		case 9:
			// Example: fillItemStats(9, anything) returns [200, 0, 0, 30, 0]. Type 10 returns
			// [500, 0, 0, 0, 30].
			itemStats[0] = 200; 
			itemStats[1] = 0; 
			itemStats[2] = 0;
			itemStats[3] = 30;
			itemStats[4] = 0;
			break;
		case 10:
			itemStats[0] = 500; 
			itemStats[1] = 0; 
			itemStats[2] = 0;
			itemStats[3] = 0;
			itemStats[4] = 30;
			break;
		default:
			break;
		}
		return itemStats;
	}

	/**
	 * Uses the same type and level layout as fillItemStats. An unknown type, or a level outside a
	 * type's cases, keeps the initial string. Types 9 and 10 ignore the level.
	 */
	public static String getItemName(int id, int idd) {
		String name = "Нет";
		switch (id) {
		case 1:
			switch (idd) {
			case 1:
				name = "Железный нож";
				break;
			case 2:
				name = "Нож";
				break;
			case 3:
				name = "Нож Луны";
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (idd) {
			case 1:
				name = "Медный Меч";
				break;
			case 2:
				name = "Острый меч";
				break;
			case 3:
				name = "Длинный меч";
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (idd) {
			case 1:
				name = "Палка-Убивалка";
				break;
			case 2:
				name = "Маг.оружие";
				break;
			case 3:
				name = "Посох Мага";
				break;
			default:
				break;
			}
			break;
		case 4:
			switch (idd) {
			case 1:
				name = "Медная броня";
				break;
			case 2:
				name = "Желез.Броня";
				break;
			case 3:
				name = "Серебр.Броня";
				break;
			case 4:
				name = "Золотая броня";
				break;
			case 5:
				name = "Кольчуга";
				break;
			case 6:
				name = "Платин.Броня";
				break;
			default:
				break;
			}
			break;
		case 5:
			switch (idd) {
			case 1:
				name = "Медные сапоги";
				break;
			case 2:
				name = "Желез.Сапоги";
				break;
			case 3:
				name = "Серебр.Сапоги";
				break;
			case 4:
				name = "Золотые сапоги";
				break;
			case 5:
				name = "Колчуж.Сапоги";
				break;
			case 6:
				name = "Платин.Сапоги";
				break;
			default:
				break;
			}
			break;
		case 6:
			switch (idd) {
			case 1:
				name = "Кольцо Древних";
				break;
			case 2:
				name = "Кольцо дракона";
				break;
			case 3:
				name = "Диадема Евискаретты";
				break;
			case 4:
				name = "Диадема Софоры";
				break;
			case 5:
				name = "Цепь Бога";
				break;
			case 6:
				name = "Кольцо вечности";
				break;
			default:
				break;
			}
			break;
		case 7:
			switch (idd) {
			case 1:
				name = "Цепь Тигра";
				break;
			case 2:
				name = "Цепь Шиоджин";
				break;
			case 3:
				name = "Цепь Магии";
				break;
			case 4:
				name = "Цепь Син Ин";
				break;
			case 5:
				name = "Цепь Короля";
				break;
			case 6:
				name = "Цепь Бога Войны";
				break;
			default:
				break;
			}
			break;
		case 8:
			switch (idd) {
			case 1:
				name = "Медный шлем";
				break;
			case 2:
				name = "Шлем";
				break;
			case 3:
				name = "Серебр.Каска";
				break;
			case 4:
				name = "Золотой шлем";
				break;
			case 5:
				name = "Колчужн.Шлем";
				break;
			case 6:
				name = "Платин.Шлем";
				break;
			default:
				break;
			}
			break;
		case 9:
			name = "Лечение";
			break;
		case 10:
			name = "Магия";
			break;
		default:
			break;
		}
		return name;
	}

	/**
	 * Returns true both when the player does not overlap the item (nothing happens) and when the
	 * item is stored. It returns false only when the player overlaps but every slot is occupied,
	 * so true does not mean the item was picked up.
	 */
	public final boolean tryStoreItem(Player player) {
		// bounds[0] and bounds[2] are the left and right offsets from player.x, and bounds[1] and
		// bounds[3] the top and bottom offsets from player.y. They are tested against the 20-unit
		// square at (posX, posY). Example: with posX 100, player.x 80 and bounds[2] 15, the right
		// edge is 95, below 100, so there is no overlap.
		int[] bounds = player.getBounds();
		if (player.x + bounds[0] > posX + 20
				|| player.x + bounds[2] < posX
				|| player.y + bounds[1] > posY + 20
				|| player.y + bounds[3] < posY) return true;

		// Takes the first slot whose column 0 is 0. Column 0 receives the type and column 1 the
		// level.
		for (int i = 0; i < player.boxes.length; i++)
			if (player.boxes[i][0] == 0) {
				player.boxes[i][0] = heldItem;
				player.boxes[i][1] = heldCount;
				// The holder is cleared after copying so the same item cannot be stored into a
				// second slot on a later call.
				heldItem = 0;
				heldCount = 0;
				return true;
			}
		return false;
	}
}
