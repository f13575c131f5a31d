/*
 * Feeds progress replies to Progress.parseMessages and checks both the text it returns and the
 * status it leaves for getStatus.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProgressTest
{
	private Progress progress = new Progress(null);

	@Test
	public void emptyMessageTextsAreDropped()
	{
		// The empty Text is skipped, and each kept message ends with a newline.
		String messages = progress.parseMessages(
			"<P><Operation Status=\"Running\"/><Message Text=\"\"/><Message Text=\"one\"/><Message Text=\"two\"/></P>");
		assertEquals("one\ntwo\n", messages);
		assertEquals("Running", progress.getStatus());
	}

	@Test
	public void noneOrSeveralOperationElementsGiveStatusError()
	{
		// A reply with no Operation element and a reply with two of them both leave the same
		// status.
		progress.parseMessages("<P><Message Text=\"one\"/></P>");
		assertEquals("Status Error", progress.getStatus());
		progress.parseMessages("<P><Operation Status=\"Running\"/><Operation Status=\"Succeeded\"/></P>");
		assertEquals("Status Error", progress.getStatus());
	}

	@Test
	public void textThatIsNotXmlComesBackAsTheParserException()
	{
		// Text that is not XML comes back as the parser's exception text rather than as a thrown
		// exception.
		assertTrue(progress.parseMessages("SasServicesApi.getOperationProgress: COM Exception")
			.startsWith("Progress.parseMessages : Exception org.xml.sax.SAXParseException"));
	}
}
