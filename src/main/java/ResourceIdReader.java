/*
 * Reads the classpath resource /ID.txt as ASCII decimal digits into an int, returning 0 when the
 * resource is absent.
 */
import java.io.IOException;
import java.io.InputStream;

public final class ResourceIdReader {
	public static int readId() {
		int idint = 0;
		InputStream in;
		if ((in = "".getClass().getResourceAsStream("/ID.txt")) != null) {
			int ids;
			try {
				while ((ids = in.read()) != -1) {
					idint *= 10;
					idint += (ids - 48);
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return idint;
	}
}
