public final class StringTable {
	private static int header; 
	private static String[] names;
    private static int[] values;
    private static int[] shortValues;
	
	// 解析字符型数字
	private static int decodeChar(char c) {
        // Maps '0'.. upward to 0.. and 'a'.. to the values after 'Z', giving one 6-bit value per
        // character.
        if( c < 'a' )
        {
           return ( (c) - '0' );
        } else
        {
            return ( ((c) - 'a') + 'Z' - '0' + 1 );
        }
	}

	public static void loadTable(String ina) {
		int i = 0;

		// Layout: header of 2 chars, count of 1 char, then 10 chars per entry, 3 for name, 5 for
		// value, 2 for short value.
		header = decodeChar(ina.charAt(i++));
		header <<= 6;
		header |= decodeChar(ina.charAt(i++));
    
		int l = decodeChar(ina.charAt(i++));

		names = new String[l];
		values = new int[l];
		shortValues = new int[l];

		for (int z = 0; z < l; z++) {
			int n = decodeChar(ina.charAt(i++));
			n = n << 6 | decodeChar(ina.charAt(i++));
			n = n << 6 | decodeChar(ina.charAt(i++));
			// The 18-bit name number is split into two zero-padded 3-digit halves joined by
			// "xxxxx"; for example 12345 gives "012xxxxx345".
			names[z] = new StringBuffer(String.valueOf(padNumber(n / 1000)))
					.append("xxxxx").append(padNumber(n % 1000)).toString();

			int j3 = decodeChar(ina.charAt(i++));
			j3 = j3 << 6 | decodeChar(ina.charAt(i++));
			j3 = j3 << 6 | decodeChar(ina.charAt(i++));
			j3 = j3 << 6 | decodeChar(ina.charAt(i++));
			j3 = j3 << 6 | decodeChar(ina.charAt(i++));

			values[z] = j3;

			int k3 = decodeChar(ina.charAt(i++));
			k3 = k3 << 6 | decodeChar(ina.charAt(i++));

			shortValues[z] = k3;
		}

	}

	private static String padNumber(int v) {
		StringBuffer stringbuffer = new StringBuffer(String.valueOf(v));
		String s;
		// Left-pads with zeros to at least three digits; longer numbers are left as they are.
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
