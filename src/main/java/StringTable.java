/**
 * Parses a compact table string in which each character decodes to a digit: two digits form the
 * header, one digit the entry count, then each entry takes three digits for a number, five for a
 * value and two for a short value, combined by shifting 6 bits per digit. The number becomes a
 * name from its thousands and remainder, each padded to three digits around a fixed infix (12345
 * gives "012", the infix, then "345"). Results live in static arrays, so getNames returns null
 * until loadTable has run.
 */
public final class StringTable {
	private static int header; 
	private static String[] names;
    private static int[] values;
    private static int[] shortValues;
	
	// 解析字符型数字
	private static int decodeChar(char c) {
        // '0' to '9' give 0 to 9, uppercase letters continue from 'A' at 17, and 'a' gives 43, so
        // lowercase follows 'Z' at 42.
        if( c < 'a' )
        {
           return c - '0';
        } else
        {
            return c - 'a' + 'Z' - '0' + 1;
        }
	}

	public static void loadTable(String table) {
		int i = 0;

		header = decodeChar(table.charAt(i++));
		header <<= 6;
		header |= decodeChar(table.charAt(i++));
    
		int count = decodeChar(table.charAt(i++));

		names = new String[count];
		values = new int[count];
		shortValues = new int[count];

		for (int z = 0; z < count; z++) {
			int n = decodeChar(table.charAt(i++));
			n = n << 6 | decodeChar(table.charAt(i++));
			n = n << 6 | decodeChar(table.charAt(i++));
			names[z] = padNumber(n / 1000) + "xxxxx" + padNumber(n % 1000);

			int value = decodeChar(table.charAt(i++));
			value = value << 6 | decodeChar(table.charAt(i++));
			value = value << 6 | decodeChar(table.charAt(i++));
			value = value << 6 | decodeChar(table.charAt(i++));
			value = value << 6 | decodeChar(table.charAt(i++));

			values[z] = value;

			int shortValue = decodeChar(table.charAt(i++));
			shortValue = shortValue << 6 | decodeChar(table.charAt(i++));

			shortValues[z] = shortValue;
		}

	}

	/**
	 * Left-pads with zeros to three characters: 7 gives "007", while 1234 stays as is.
	 */
	private static String padNumber(int v) {
		StringBuffer stringbuffer = new StringBuffer(String.valueOf(v));
		String s;
		for (s = stringbuffer.toString(); s.length() < 3; s = stringbuffer
				.toString()) {
			stringbuffer = new StringBuffer("0").append(s);
		}

		return s;
	}

	public static String[] getNames() {
		return names;
	}

	public static int getHeader() {
		return header;
	}

}
