/**
 * Ties the window, the COM API wrapper and the progress poller together, building them in that
 * order with itself as their shared callback. startOperation picks a start method from the chosen
 * operation type. Each start method connects with the form's login fields and passes the config
 * file's text to the API call. That call stores the returned operation key here through
 * setOperationKey, and the method then starts Progress's timer. Each tick calls
 * getOperationProgress, whose parsed messages replace the progress text, and a finished status
 * ends in showResult.
 */
public class ServicesSample 
{
  private ServicesSampleForm form;
  private SasServicesApi app;
  private String operationKey = new String();
  private Progress progress;
	/*
	 * This class instantiates the various classes used in
	 * the program.	
	 */
	
	public ServicesSample()
	{
		form = new ServicesSampleForm(this);
		app = new SasServicesApi(this);
		progress = new Progress(this);
	}
	
	public void showResult()
	{
		form.showOperationResult(progress.getStatus()); 
	}
		
	public static void main (String[] args) throws Exception 
	{
		new ServicesSample();
	}

	/*
	 * This series of "start" functions kick off the operations.
	 */
	private void exportModelData()
	{
		form.setProgressText("Export Model Data Started");
		connect();
		// The API sets operationKey before returning its status line, so the polling started next
		// asks about the new operation; a failed call leaves the key empty.
		form.appendProgress(app.exportModelData(getConfigString(),operationKey));
		progress.startPolling();
	}

	private void importModelData()
	{
		form.setProgressText("Import Model Data Started");
		connect();
		form.appendProgress(app.importModelData(getConfigString(),operationKey));
		progress.startPolling();
	}

	private void calculateModel()
	{
		form.setProgressText("Calculate Model Started");
		connect();
		form.appendProgress(app.calculateModelData(getConfigString(),operationKey));
		progress.startPolling();
	}
	
	private void exportReportData()
	{
		form.setProgressText("Export Report Data Started");
		connect();
		form.appendProgress(app.exportReportData(getConfigString(),operationKey));
		progress.startPolling();
	}
	
	protected void setOperationKey(String inOperationKey)
	{
		operationKey = inOperationKey;
	}

	private String getOperationKey()
	{
		return operationKey;
	}
	
	public void getOperationProgress()
	{
		String sProgressXML = app.getOperationProgress(getOperationKey());
		
		// Only the Throwable path of SasServicesApi.getOperationProgress returns the very ""
		// literal this compares against. Its error texts are not XML and come back from
		// parseMessages as an exception message.
		if(sProgressXML != "")
		{
			String messages = progress.parseMessages(sProgressXML);
			form.setProgressText(messages);
		}
		else
		{
			form.appendProgress("Problem with progress...");
		}
	}
	
	public void connect()
	{
		String serverName = form.getServerName();
		String userName = form.getUserName();
		String password = form.getPassword();

		form.appendProgress(app.connect(serverName,userName,password));
	}

	private void disconnect()
	{
		app.disconnect();
	}
	
	private String getConfigString()
	{
		try {
			return IOUtil.StringFromFileName(form.getConfigFile());
		} catch (Exception e) {
			return "";
		}
	}

	public void startOperation()
	{
		form.clearProgress();
		// A start that fails sets no key, so polling must not go on asking about an earlier operation.
		setOperationKey("");
		
		// == works here because the combo box items are the same interned literals as these, from
		// operationStrings; an unmatched type starts nothing.
		if (form.getOpType() == "Export Model Data")
		{
			exportModelData();
		}
		else if (form.getOpType() == "Import Model Data")
		{
			importModelData();
		}
		else if (form.getOpType() == "Calculate Model")
		{
			calculateModel();
		}
		else if (form.getOpType() == "Export Report Data")
		{
			exportReportData();
		}
		else if (form.getOpType() == "Test Function")
		{
			testFunction();
		}
	}
	
	/* 
	 * This method can contain temporary code for testing/development
	 * of new methods.
	 */
	public void testFunction()
	{
		
	}
	
	public void cancelOperation()
	{
		try {
			progress.stopPolling();
			form.appendProgress(app.cancelOperation(operationKey));
		} catch (Exception e) 
		{
			form.appendProgress("ServicesSample.cancelOperation: Exception : " + e.toString());
		}
	}
	
	/*
	 * This method quits the program.
	 */
	public void quit()
	{
		try {
			app.quit();
		} catch (Exception e) {
		} finally {
			System.exit(0);
		}
	}	
}
