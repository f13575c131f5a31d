/*
 * Builds and shows the application window: a login panel, a configuration panel with the operation
 * type and config file path, three buttons and a read-only progress text area. The constructor
 * lays out the panels, then packs and shows the frame. Button clicks are routed by label to
 * ServicesSample, and the getters hand it the current field values. setProgressText,
 * appendProgress and showOperationResult are how the rest of the program reports back. Closing the
 * window quits through the sample, as the Quit button does.
 */
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * This class maintains the JFrame for the main form 
 *   for SasServices API program.
*/
public class ServicesSampleForm
{
	/**
	 * Static, so showOperationResult's dialog is parented to the most recently made frame.
	 */
	static JFrame frame;
	private static final int textFieldWidth = 40;
	/**
	 * Index 1, selected by default in makeLowerLeftPanel, is "Export Model Data"; startOperation
	 * compares against these exact literals.
	 */
	private final static String[] operationStrings = 
	{"Test Function", "Export Model Data", "Import Model Data", "Calculate Model", "Export Report Data"};
	private final static String windowsClassName = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	private ButtonListener bListener = new ButtonListener();
	private ComboListener cListener = new ComboListener();
	ServicesSample sample;

  /* Make the main frames and panels */
  private JPanel pnlMain = new JPanel(); 
  private JPanel pnlProgress = new JPanel(); 
  private JTextArea taProgress = new JTextArea(60,60);
  private Timer tTimer;
  
  /* Make the components for the input frame on the left */  
  private JPanel pnlInput = new JPanel();

  /* Set up the server connect panel */
  private JPanel pnlUpperLeft = new JPanel();
  private JLabel lblServerName = new JLabel("Server Name:");
  private JTextField tfServerName = new JTextField("", textFieldWidth);
  private JLabel lblUserName = new JLabel("User Name:");
  private JTextField tfUserName = new JTextField("", textFieldWidth);
  private JLabel lblPassword = new JLabel("Password:");
  private JPasswordField pwfPassword = new JPasswordField("", textFieldWidth);

  /* Set up the configuration panel */
  private JPanel pnlLowerLeft = new JPanel();
  private JLabel lblOpType = new JLabel("Operation Type:");
  private JComboBox cbOpType = new JComboBox(operationStrings);
  private JLabel lblConfigFile = new JLabel("Config. file path:");
  private JTextField tfConfigFile = new JTextField("", textFieldWidth);

  /* This panel holds the operation buttons */
  private JPanel pnlButtons = new JPanel();
  private JButton btnStartOperation = new JButton("Start Operation");
  private JButton btnCancelOperation = new JButton("Cancel Operation");
  private JButton btnQuit = new JButton("Quit");
  
  
  /* Make the main frame. */
  private void makeFrame()
  {
    frame = new JFrame("ServicesSample");
    
    // sample.quit ends with System.exit, so closing the window disconnects and stops the whole
    // program.
    frame.addWindowListener( new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            sample.quit();
          } } );
    
    // The string is the BorderLayout constraint for the content pane.
    frame.getContentPane().add("Center", pnlMain);
    
    try
    {
    	// This can fail where the Windows look and feel is absent; the exception is swallowed and
    	// the default look stays. The components already exist, so updateComponentTreeUI is needed
    	// to give them the new look.
    	UIManager.setLookAndFeel(windowsClassName);
    	SwingUtilities.updateComponentTreeUI(frame);
    }
    catch (Exception e)
    {
    }
    // pack sizes the frame from the preferred sizes set in the make methods, so it must follow the
    // panel assembly.
    frame.pack();
    frame.setVisible(true);
  }




  class ComboListener implements ItemListener {
    public void itemStateChanged(ItemEvent e)
    {
    	e.getItem().toString();
    }
  }
    
  
  /*
   * Make the lower left panel for the program operation 
   *   configuration.
   */
  private void makeLowerLeftPanel()
  {
	pnlLowerLeft.setBorder( BorderFactory.createTitledBorder( "Configuration"));
	pnlLowerLeft.setLayout(new GridLayout(3, 2));
	cbOpType.setSelectedIndex(1);
	cbOpType.addItemListener(cListener);
	
	pnlLowerLeft.add( lblOpType);
	pnlLowerLeft.add(cbOpType);
	pnlLowerLeft.add(lblConfigFile);
	pnlLowerLeft.add(tfConfigFile);
  }

  class ButtonListener implements ActionListener {
    public void actionPerformed(ActionEvent e)
    {
    	try
    	{
    		JButton btn = (JButton) e.getSource();
    		
    		// Clicks are routed by comparing the button label. Any exception from the sample's
    		// work is shown in the progress area instead of escaping the listener.
    		if(btn.getText() == "Start Operation")
    			sample.startOperation();
    		else if (btn.getText() == "Cancel Operation")
    			sample.cancelOperation();
    		else if (btn.getText() == "Quit")
    			sample.quit();
    	} 
    	catch (Exception exception) {
    		appendProgress("ServicesSampleForm.actionPerformed: Exception : " + exception.toString());
    	}
    }
  }

 
  /* Make the upper left panel for the input */
  private void makeUpperLeftPanel()
  {
	pnlUpperLeft.setBorder( BorderFactory.createTitledBorder( "Login"));
	pnlUpperLeft.setLayout(new GridLayout(3, 2));
	pnlUpperLeft.add( lblServerName);
	pnlUpperLeft.add(tfServerName);
	pnlUpperLeft.add(lblUserName);
	pnlUpperLeft.add(tfUserName);
	pnlUpperLeft.add(lblPassword);
	pnlUpperLeft.add(pwfPassword);
  }
  
  /* Make the button panel */
  private void makeButtonPanel()
  {
	GridBagLayout gbl = new GridBagLayout();	
	GridBagConstraints gbc = new GridBagConstraints();
	
	// All three buttons get one shared set of constraints, which setConstraints stores as a copy.
	// With gridx left at RELATIVE they sit side by side in one row, stretched across and pushed to
	// the bottom of their cell.
	gbc.fill = GridBagConstraints.HORIZONTAL;

	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	gbc.gridy = 2;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.anchor = GridBagConstraints.SOUTH;
	
	gbl.setConstraints(btnStartOperation,gbc);
	gbl.setConstraints(btnCancelOperation,gbc);
	gbl.setConstraints(btnQuit,gbc);
	
	btnStartOperation.addActionListener(bListener);
	btnCancelOperation.addActionListener(bListener);
	btnQuit.addActionListener(bListener);
	
	pnlButtons.setPreferredSize(new Dimension(75,75));
	pnlButtons.setLayout(gbl);
	pnlButtons.add(btnStartOperation);
	pnlButtons.add(btnCancelOperation);
	pnlButtons.add(btnQuit);
  }
 
  /* Add the upper and lower left panels to make the input frame */
  private void makeInputPanel()
  {  
	makeUpperLeftPanel();  
	makeLowerLeftPanel();
	makeButtonPanel();
	
	// GridLayout(3,1) gives the login, configuration and button panels equal heights, each a third
	// of the 300 by 300 preferred size.
	pnlInput.setLayout(new GridLayout(3,1));
	pnlInput.add(pnlUpperLeft);
	pnlInput.add(pnlLowerLeft);
	pnlInput.add(pnlButtons);
	pnlInput.setPreferredSize(new Dimension(300,300));
  }
  
  /* Create the progress window */ 
  private void makeProgressPanel()
  {
	pnlProgress.setBorder( BorderFactory.createTitledBorder( "Progress"));
    taProgress.setWrapStyleWord(true);
    taProgress.setLineWrap(true);
    taProgress.setEditable(false);
    
    // The text area sits in a scroll pane with an always-shown vertical bar, so long message lists
    // scroll instead of growing the panel.
    JScrollPane spProgress = new JScrollPane(taProgress);
    spProgress.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    spProgress.setPreferredSize(new Dimension(400,200));

    pnlProgress.add(spProgress);
    pnlProgress.setPreferredSize(new Dimension(500,300));
  }
    
  /* Create the main panel for the program */
  private void makeMainPanel()
  {
	// With a nonzero row count GridLayout derives the columns from the component count, so the two
	// panels added here get two columns of half the width, not three.
	pnlMain.setLayout(new GridLayout(1,3));
    
	makeInputPanel();
	makeProgressPanel();
	pnlMain.add(pnlInput);
	pnlMain.add(pnlProgress);
    pnlMain.setPreferredSize(new Dimension(900,280));
  }
  
  public ServicesSampleForm(ServicesSample inSample)
  {
	// sample is set first because the listeners made below call back into it.
	sample = inSample;
	// Each tick of startPolling's timer polls the operation progress once.
	tTimer = new Timer(500, new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        sample.getOperationProgress();
	      } } );

    makeMainPanel();		  // ...calls the other individual panel functions
    makeFrame();
  }
  
  /*
   * This set of get/set methods allow the get/set of data
   * from the main panel to the JFrame window.
   */
  public String getConfigFile()
  {
	  return tfConfigFile.getText();
  }

  public String getPassword()
  {
	  return pwfPassword.getText();
  }

  public String getOpType()
  {
	  // Returns the selected item's text, one of operationStrings.
	  return cbOpType.getSelectedItem().toString();
  }
  
  public String getServerName()
  {
	  return tfServerName.getText();
  }
  
  public String getUserName()
  {
	  return tfUserName.getText();
  }

  public void startPolling()
  {
	  // Runs the timer built in the constructor; it repeats every 500 ms until stopPolling.
	  tTimer.start();
  }
  
  public void stopPolling()
  {
	  tTimer.stop();
  }
  
  public void clearProgress()
  {
	  taProgress.setText("");
  }

  public void setProgressText(String newString)
  {
	  // Replaces the whole text; ServicesSample uses it for each parsed progress reply, which
	  // drops the lines appended before.
	  taProgress.setText(newString);
  }
  
  public void appendProgress(String newLine)
  {
	  // Each new line is prefixed with a newline, so after clearProgress the first append leaves a
	  // leading blank line: "" followed by "Connected" gives "\nConnected".
	  StringBuffer theSB = new StringBuffer(taProgress.getText());
	  theSB.append(("\n" + newLine));
	  taProgress.setText(theSB.toString());
  }

  public static void main (String[] args) 
  {
	  
  }
  
  public void showOperationResult(String resultStatus)
  {
	  // The dialog is modal and blocks the caller until dismissed; it is parented to the static
	  // frame.
	  JOptionPane.showMessageDialog(frame, resultStatus, "SASServices API Java Sample", JOptionPane.INFORMATION_MESSAGE);
  }
}
