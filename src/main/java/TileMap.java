/*
 * Stores the level as a static grid of tile bytes, one byte per 16-pixel tile, read row by row
 * from a resource, and answers pixel-coordinate queries against it. hasTileType and groundDistance
 * serve collision by comparing cells with the public static ID lists. The shift methods turn a
 * pixel scroll offset into whole tiles plus a remainder. Because mapTiles is static, loading a map
 * replaces it for every instance.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public final class TileMap {
	public int mapTileShiftX;
	public int mapTileShiftY;
	public static byte[][] mapTiles;
	private int widthInTiles;
	private int heightInTiles;
	public int offsetX;
	public int offsetY;
	public static byte[] ceilingTileIDList;
	public static byte[] groundTileIDList;
	public static byte[] obstacleTileIDList;
	public TileMap(int mapwidth, int mapheight) {
		// Both are in pixels; tiles are 16 pixels square.
		widthInTiles = mapwidth / 16;
		heightInTiles = mapheight / 16;	
	}

	public final void loadMap(String file) {

		// A read failure prints a message and leaves the unread cells at 0, the array's default,
		// and every row and column read is also echoed to the console.
		mapTiles = new byte[heightInTiles][widthInTiles];

		InputStream is = new Object().getClass().getResourceAsStream(file);
		DataInputStream dis = new DataInputStream(is);
		
		try {

			for (int y = 0; y < heightInTiles; y++) {
				for (int x = 0; x < widthInTiles; x++) {
					mapTiles[y][x] = dis.readByte();
					System.out.print(mapTiles[y][x] + " ");

				}
				System.out.println();
			}
		} catch (Exception e) {
			System.out.println("Ошибка при загрузке карты!");
		}
		try {
			dis.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Java division truncates toward zero, so a negative offset keeps a negative remainder: -20
	 * gives shift -1 and offset -4.
	 */
	public final void setTileShift(int x, int y) {

		mapTileShiftX = x / 16;
		mapTileShiftY = y / 16;
		offsetX = x % 16;
		offsetY = y % 16;
	}

	public final int getColShift() {
		int i = -mapTileShiftX;
		if (mapTileShiftX < 0 && offsetX >= 0) {
			i--;
		}
		return i;
	}

	public final int getRowShift() {
		int i = -mapTileShiftY;
		if (mapTileShiftY < 0 && offsetY >= 0) {
			i--;
		}
		return i;

	}

    public final int rowDeltaFor(int col)
    {
        int row_delta = (col / 16) - mapTileShiftY;
        
        if( (mapTileShiftY > ( (col / 16) - heightInTiles)) && (offsetY < 0) )
        {
            row_delta++;
        }
        
        return row_delta;
    }

	public final int columnDeltaFor(int x)
    {
        int col_delta = (x / 16) - mapTileShiftX;
        if( (mapTileShiftX > ( (x / 16) - widthInTiles)) && (offsetX < 0) )
        {
            col_delta++;
    	}
        return col_delta;
    }
	

	public final boolean hasTileType(byte[] tiles, int sourceX, int sourceY,
			int desX, int desY) {

		int x = sourceX / 16;
		int z1 = sourceY / 16;
		int z2 = desY / 16;

		// A column outside the map counts as a match for any list, so the map's sides act as walls
		// for obstacle probes.
		if (x < 0 || x >= widthInTiles) {
			return true;
		}

		// Rows above and below the map never match.
		if (z1 < 0) {
			return false;
		}
		if (z2 >= heightInTiles) {
			z2 = heightInTiles - 1;
		}

		// Scans only the column from sourceX; for example, sourceY 40 and desY 50 scan rows 2 and
		// 3.
		for (int y = z1; y <= z2; y++) {
			for (int j = 0; j < tiles.length; j++) {
				if (mapTiles[y][x] == tiles[j]) {
					return true;
				}
			}
		}
		return false;
	}

	public final int groundDistance(int x, int y) {

		int col = x / 16;
		int row = y / 16;

		// Scans down from y for the first tile listed in groundTileIDList and returns the pixel gap
		// to its top; 0 if none is found.
		for (int i = row; i < heightInTiles; i++) {
			for (int j = 0; j < groundTileIDList.length; j++) {
				if (mapTiles[i][col] == groundTileIDList[j]) {
					return i * 16 - y;
				}
			}
		}

		return 0;
	}

}
