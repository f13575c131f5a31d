import com.develop.jawin.COMException;
import com.develop.jawin.DispatchPtr;

/**
 * This class initializes the Java-COM bridge (JAWIN), 
 * calls COM library functions/methods, and returns 
 * the XMLoperation document as a String
 */

public class SasServicesApi
{
   private ServicesSample sample;
   private DispatchPtr app;
   private DispatchPtr events;

   /**
    * Create an instance of the SasServicesApi Class
    * (which wraps the calls to the SASServices ActiveX component).
    * This constructor connects to the COM object using the 
    * JAWIN Dynamic Dispatch COM Bridge.
    */
   public SasServicesApi(ServicesSample inSample)
   {
	   try {
		   sample = inSample;
		   // Late-bound connection to the COM object registered as SasServices.API; every call
		   // below is dispatched by method name through invoke. If creation fails, app stays null
		   // and each later call ends in its own catch.
		   app = new DispatchPtr ("SasServices.API");
	   }
	   catch (Exception e)
	   {
	   }
   }
   
   public static void main(String args[])
   {
		
   }
   
   /**
    * Connect using SASServices API object.
    * Return a status message.
    */
   public String connect(String serverName, String userName, String password)
   {
		String msg = "";

 		try
   		{
			// An empty user name skips the COM call yet still reports "Connected".
			if (!"".equals(userName))
				app.invoke("Connect", serverName, userName, password);
   		}
   		catch (com.develop.jawin.COMException e) {
   			msg = "COM Error connecting";
   			return msg;
   		}
   		catch (Exception e)
   		{
   			msg = "Exception connecting";
   			return msg;
   		}
   		catch (Throwable t)
       	{
   			return msg;
       	}

   		msg = "Connected";
   		return msg;
   }
   
   /**
    * Disconnect the SAS Servers API.
    */
   public void disconnect()
   {
		try
		{
			app.invoke("Disconnect");
		}
		catch (Exception e)
		{
		}
   }
   
   /**
    * Invoke the ExportModelData function.
    * Return a status message with the operation key.
    */
   public String exportModelData(String inputXML, String operationKey)
   {
   		String msg = "";
   		try
   		{
   			// The result is the operation key as XML text; storing it on the sample lets progress
   			// polling and cancel pass it back.
   			String operationKeyXMLString = app.invoke("ExportModelData", inputXML).toString();
   			msg = "Operation Key : " + operationKeyXMLString;
   			sample.setOperationKey(operationKeyXMLString);
   			return msg;

   		}
   		catch (Exception e)
   		{
   			msg = "SasServicesApi.exportModelData: Exception : " + e.toString();
   		}
   		finally {
   			// This return overrides the one in try and discards anything else thrown; msg holds
   			// the same text either way, so success still reports the key.
   			return msg;
   		}     		
   }
   
   
   /**
    * Invoke the ImportModelData function.
    * Return a status message with the operation key.
    */
   public String importModelData(String inputXML, String operationKey)
   {
  		String msg = "";
  		
   		try
   		{
   			String operationKeyXMLString = app.invoke("ImportModelData", inputXML).toString();
   			sample.setOperationKey(operationKeyXMLString);
   			msg = "Operation Key : " + operationKeyXMLString;
   			return msg;
   		}
   		catch (com.develop.jawin.COMException e)
   		{
   			msg = "SasServicesApi.importModelData: COM Exception : " + e.toString();
   		}  		
   		catch (Exception e)
   		{
   			msg="SasServicesApi.importModelData: Exception : " + e.toString();
   		}
   		finally {
   			return msg;
   		}
   }
   
   /**
    * Invoke the Calculate function.
    * Return a status message with the operation key.
    */
   public String calculateModelData(String inputXML, String operationKey)
   {
   		String msg = "";
   		
   		try
   		{
  			String operationKeyXMLString = app.invoke("Calculate", inputXML).toString();
   			sample.setOperationKey(operationKeyXMLString);
   			msg = "Operation Key : " + operationKeyXMLString;
   			return msg;

   		}
   		catch (Exception e)
   		{
   			msg = "SasServicesApi.calculateModelData: "
   				+ "Exception : " + e.toString();
   		}
   		finally {
   			return msg;
   		}     		
   }
   
   /**
    * Invoke the ExportReportData function.
    * Return a status message with the operation key.
    */
   public String exportReportData(String inputXML, String operationKey)
   {
   		String msg = "";
   		
   		try
   		{
   			String operationKeyXMLString = app.invoke("ExportReportData", inputXML).toString();
   			sample.setOperationKey(operationKeyXMLString);
   			msg = "Operation Key : " + operationKeyXMLString;
   			return msg;

   		}
   		catch (Exception e)
   		{
   			msg = "SasServicesApi.exportReportData: Exception : " + e.toString();
   		}
   		finally {
   			return msg;
   		}     		
   }
   
   public String cancelOperation(String operationKey)
   {
   		String msg = "";
   		
   		try
   		{
   			// The result is discarded; success means only that the call did not throw.
   			app.invoke("CancelOperation", operationKey).toString();
   			msg = "Operation Canceled";
   			
   			return msg;

   		}
   		catch (com.develop.jawin.COMException e)
   		{
   			msg = "SasServicesApi.cancelOperation: COM Exception : " + e.toString();
   		}  		
   		catch (Exception e)
   		{
   			msg="SasServicesApi.cancelOperation: Exception : " + e.toString();
   		}
   		finally {
   			return msg;
   		}  		
   }

   /**
    * This function gets the operation progress for a given
    * operation.
    */
   public String getOperationProgress(String operationKey)
   {
   		String xmlResponse = "";
   		
   		try
   		{
   			// On error a plain message is returned instead of XML; parseMessages then fails to
   			// parse it and shows its own exception text.
   			xmlResponse = app.invoke("GetOperationProgress", operationKey).toString();
   			return xmlResponse;
   		}
   		catch (com.develop.jawin.COMException e)
   		{
   			return "SasServicesApi.getOperationProgress: COM Exception: " + e.toString() + "\n\noperationKey : " + operationKey;
   		}
   		catch (Exception e)
   		{
   			return "SasServicesApi.getOperationProgress: Exception" + e.toString();
   		}
   		catch (Throwable t)
   		{
   			// Other throwables yield the empty string, which ServicesSample reports as a progress
   			// problem.
   			return xmlResponse;
   		}
   }

   /**
    * Disconnect from the SASServices API.
    */
   public void quit()
   {
   		try
   		{
   			disconnect();
   		}
   		catch (Exception e)
   		{
   		}
   }
}
