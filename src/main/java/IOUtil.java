/*
 * Turns strings into byte streams for the XML parser, and reads a whole text file into one string,
 * line by line.
 */
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;

public class IOUtil
{
	static public ByteArrayInputStream StringToByteArrayInputStream(String sXml)
	{
		// UTF-8, which the parser assumes when the XML declares no encoding, whatever the platform
		// default charset.
		byte[] bytes = sXml.getBytes(StandardCharsets.UTF_8);
		return new ByteArrayInputStream(bytes);
	}

	static public String StringFromFileName(String fileName)
	{
		StringBuffer sb = new StringBuffer();
		try {
			FileReader fileReader = new FileReader(fileName);
	    	BufferedReader reader = new BufferedReader(fileReader);
	    	String line;
	    	String sLineSep = System.getProperty("line.separator");
	    	while ((line = reader.readLine()) != null) {
	    		// Every line, the last one included, gets the platform separator after it, so a
	    		// file holding "a" and "b" on two lines gives "a" + sep + "b" + sep.
	    		sb.append(line + sLineSep);
	    	}
	    	reader.close();
		} catch (Exception e) {
			// On any failure the exception is printed and the text read so far is returned, which
			// may be empty.
			System.out.print("Caught : " + e.toString());
		}

		return sb.toString();
	}
}
