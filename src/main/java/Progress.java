/*
 * Polls an operation's progress every half second and turns each XML reply into message text and a
 * status. Each timer tick calls back into ServicesSample.getOperationProgress, which fetches the
 * reply and hands it to parseMessages. Parsing stores the document and sets status from the single
 * Operation element. The tick then reads that shared status: Succeeded or Failed stops the timer
 * and asks the sample to show the result. Anything else is overwritten with an in-progress text
 * until the next parsed reply resets it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * This class manages getting and parsing progress messages
 * obtained by timer polling.
 */

class Progress
{
	private Document document;
	private DocumentBuilderFactory factory;
	private DocumentBuilder builder;
	private String status;
	private String msgStr;
	private Timer tTimer;
	private TimerListener tListener = new TimerListener();
	private ServicesSample sample;

	public Progress(ServicesSample sampleHandle)
	{
		try
		{
			this.sample = sampleHandle;
			factory = DocumentBuilderFactory.newInstance();
			// Keep the parser from resolving external entities
			try
			{
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}
			catch (Exception e)
			{
			}
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();

			// A Swing Timer repeats by default and fires on the event dispatch thread, so ticks
			// run there every 500 ms until stopPolling.
			tTimer = new Timer(500, tListener);
		}
		catch (Exception e)
		{
		}
	}
	
	public String getStatus()
	{
		return status;
	}

	public void stopPolling()
	{
		tTimer.stop();
	}
	
	public void startPolling()
	{
		tTimer.start();
	}
	
	private void clearStatus()
	{
		status = null;
	}

	class TimerListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			// This call normally reaches parseMessages, which sets status; status is still null when
			// no reply has parsed yet, and that counts as in progress.
			sample.getOperationProgress();
			
			// matches needs the whole string to match, so "Succeeded" becomes "Operation
			// Succeeded", which showResult then displays.
			if (status != null && (status.matches("Succeeded") || status.matches("Failed")) )
			{
				status = "Operation " + status;
				stopPolling();
				sample.showResult();
			}
			else
			{
				status = "Operation Status : In Progress";
			}
		}
	}

	public String parseMessages(String progressMessages)
	{
		String msg = "";

		try {
			
			document = builder.parse(IOUtil.StringToByteArrayInputStream(progressMessages));
			msg = getMessages();
			getStatusInfo();
			
		} catch (Exception e) {

			// The error text takes the place of the messages, and status keeps whatever value it
			// had before this call.
			return "Progress.parseMessages : Exception " + e.toString();
		} catch (Throwable t) {
			return msg;
		}
		
		return msg;
	}
	
	private String getMessages()
	{
		StringBuffer messages = new StringBuffer();
		NodeList list = document.getElementsByTagName("Message");
		int nChildren = list.getLength();
		
		for (int i = 0; i < nChildren; i++)
		{
			String msg;

			try {
				msg = list.item(i).getAttributes().getNamedItem("Text").getNodeValue();
			} 
			catch (DOMException e)
			{
				msg = "";
			}
			
			if (!"".equals(msg))
				messages.append(msg + "\n");
			
			status = getStatusInfo();
		}


		return messages.toString();
	}
	
	private String getStatusInfo()
	{
		NodeList list = document.getElementsByTagName("Operation");

		// Exactly one Operation element is required; none or several give "Status Error", which
		// the timer treats as still in progress.
		if (list.getLength() == 1)
			status = list.item(0).getAttributes().getNamedItem("Status").getNodeValue();
		else
			status = "Status Error";

		return status;
	}
}
