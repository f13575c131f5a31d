package sasservices;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/*
 * Stand-in for the COM server registered as "SasServices.API", which cannot be had here; the
 * stand-in com.develop.jawin.DispatchPtr creates it and calls its methods by name. An operation
 * takes one step for each child element of the config's root element, one step a progress call,
 * and does no other work.
 */
public class API
{
	private static int lastKey;
	private Map<String, Operation> operations = new HashMap<String, Operation>();
	private String server;
	private String user;

	private static class Operation
	{
		String status = "Running";
		List<String> steps = new ArrayList<String>();
		List<String> messages = new ArrayList<String>();
	}

	public void Connect(String serverName, String userName, String password)
	{
		if ("".equals(serverName))
			throw new IllegalArgumentException("No server name given");
		server = serverName;
		user = userName;
	}

	public void Disconnect()
	{
		server = null;
		user = null;
	}

	public String ExportModelData(String inputXML) throws Exception
	{
		return start("Export Model Data", inputXML);
	}

	public String ImportModelData(String inputXML) throws Exception
	{
		return start("Import Model Data", inputXML);
	}

	public String Calculate(String inputXML) throws Exception
	{
		return start("Calculate Model", inputXML);
	}

	public String ExportReportData(String inputXML) throws Exception
	{
		return start("Export Report Data", inputXML);
	}

	public String GetOperationProgress(String operationKey)
	{
		Operation op = find(operationKey);
		if ("Running".equals(op.status))
		{
			if (op.messages.size() < op.steps.size())
				op.messages.add(op.steps.get(op.messages.size()));
			if (op.messages.size() == op.steps.size())
				op.status = "Succeeded";
		}

		StringBuilder xml = new StringBuilder("<Progress><Operation Status=\"" + op.status + "\"/>");
		for (String message : op.messages)
			xml.append("<Message Text=\"" + message + "\"/>");
		return xml.append("</Progress>").toString();
	}

	public String CancelOperation(String operationKey)
	{
		Operation op = find(operationKey);
		op.status = "Canceled";
		return op.status;
	}

	private String start(String name, String inputXML) throws Exception
	{
		Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new InputSource(new StringReader(inputXML))).getDocumentElement();
		Operation op = new Operation();
		if (server == null)
		{
			op.status = "Failed";
			op.messages.add(name + " failed: no connection was made");
		}
		else
		{
			// Each step's message names the operation, the connection and the config element.
			for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling())
			{
				if (child.getNodeType() == Node.ELEMENT_NODE)
					op.steps.add(name + " (" + user + "@" + server + "): " + child.getNodeName());
			}
		}

		String operationKey = "<OperationKey Id=\"" + (++lastKey) + "\"/>";
		operations.put(operationKey, op);
		return operationKey;
	}

	private Operation find(String operationKey)
	{
		Operation op = operations.get(operationKey);
		if (op == null)
			throw new IllegalArgumentException("Unknown operation key: " + operationKey);
		return op;
	}
}
