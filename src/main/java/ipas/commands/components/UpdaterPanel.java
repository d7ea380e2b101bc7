/*
 * Checks an FTP server for program and data set updates, downloads a chosen update in the
 * background and hands installation to an external updater process. Eight sub-panels are stacked
 * in contentPanel, and showPanel leaves only the one passed in visible, so the panel moves between
 * views: start picks the ask or search view, onSearchClicked runs checkForUpdates and maps its
 * status code to a result view, and the download and install buttons carry on from there.
 * checkForUpdates fetches an INI file of update sections, and findMatchingSection filters them
 * against this installation. readUpdateDetails stores the file name and size that downloadUpdate
 * and the FTP listener use later, and stop logs off the one downloader that all these steps share.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Constants;
import ipas.crew.Clerk;
import ipas.crew.Crew;
import ipas.crew.Decorator;
import ipas.downloader.FTPDownloader;
import ipas.downloader.events.FTPSErrorEvent;
import ipas.downloader.events.FTPSFileTransferEvent;
import ipas.downloader.events.FTPSListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcEllipticPushButton;
import jbc.beans.JbcMetallicPushButton;
import jbc.beans.JbcProgressBar;

import drasanor.toolkit.Decoder;
import drasanor.toolkit.FileUtils;
import drasanor.toolkit.IniFile;
import drasanor.toolkit.Utils;

/**
  This panel is used to search for any online iPAS updates.
 */

public class UpdaterPanel extends JPanel
{
  /**
   * Status codes returned by checkForUpdates and its helpers and compared by onSearchClicked to
   * choose the view to show.
   */
  public int STATUS_CURRENT = 0;
  public int STATUS_NEEDS_UPDATE = 1;
  public int STATUS_UNABLE_TO_CONNECT = 2;
  public int STATUS_UPDATES_OFFLINE = 3;

  /**
   * Expected byte count of the update file, read from the matching section's Size key (0 when
   * absent); the download listener uses it as the progress bar maximum.
   */
  private int downloadSize = 0;
  /**
   * Built in the constructor and shared by the update check, the background download, the install
   * step (for local file paths) and stop.
   */
  private FTPDownloader downloader = null;
  private Crew crew;
  /**
   * Remote name of the update to fetch, taken from the matching section's File key; null when the
   * section has none.
   */
  private String updateFileName;
  private Frame frame;
  /**
   * Listener for the current background download; it is created per download and removes itself
   * from the downloader when the transfer ends or fails.
   */
  private FTPSListener ftpsListener;
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel contentPanel = new JPanel();
  private VerticalFlowLayout contentLayout = new VerticalFlowLayout();
  private JPanel connectingPanel = new JPanel();
  private JPanel installPanel = new JPanel();
  private JPanel searchPanel = new JPanel();
  private JbcEllipticPushButton searchButton = new JbcEllipticPushButton();
  private JPanel updateAvailablePanel = new JPanel();
  private JbcEllipticPushButton downloadButton = new JbcEllipticPushButton();
  private JbcBevelText searchText = new JbcBevelText();
  private JbcBevelText downloadText = new JbcBevelText();
  private JbcBevelText progressMessage = new JbcBevelText();
  private JPanel downloadButtonPanel = new JPanel();
  private JLabel descriptionTitle = new JLabel();
  private VerticalFlowLayout updateAvailableLayout = new VerticalFlowLayout();
  private JPanel upToDatePanel = new JPanel();
  private JbcBevelText upToDateText = new JbcBevelText();
  private VerticalFlowLayout connectingLayout = new VerticalFlowLayout();
  private VerticalFlowLayout searchLayout = new VerticalFlowLayout();
  private JPanel progressBarPanel = new JPanel();
  private JbcProgressBar progressBar = new JbcProgressBar();
  private JPanel searchButtonPanel = new JPanel();
  private JPanel installButtonPanel = new JPanel();
  private VerticalFlowLayout installLayout = new VerticalFlowLayout();
  private JbcEllipticPushButton installButton = new JbcEllipticPushButton();
  private JbcBevelText installText = new JbcBevelText();
  private JbcBevelText foundText = new JbcBevelText();
  private JPanel descriptionPanel = new JPanel();
  private JPanel askPanel = new JPanel();
  private JbcBevelText askText = new JbcBevelText();
  private VerticalFlowLayout askLayout = new VerticalFlowLayout();
  private JPanel yesButtonWrapper = new JPanel();
  private VerticalFlowLayout yesLayout = new VerticalFlowLayout();
  private JPanel yesButtonPanel = new JPanel();
  private JbcEllipticPushButton yesButton = new JbcEllipticPushButton();
  private JbcBevelText askSearchText = new JbcBevelText();
  private JbcMetallicPushButton dontAskButton = new JbcMetallicPushButton();
  private JbcMetallicPushButton askLaterButton = new JbcMetallicPushButton();
  private JPanel askButtonPanel = new JPanel();
  private Border emptyBorderTop = BorderFactory.createEmptyBorder(30, 0, 0, 0);
  private JbcBevelText failedText = new JbcBevelText();
  private JPanel failedPanel = new JPanel();
  private JPanel descriptionBox = new JPanel();
  private JScrollPane descriptionScroll = new JScrollPane();
  private JTextArea descriptionArea = new JTextArea();
  private BorderLayout descriptionLayout = new BorderLayout();
  private Border textBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
  /**
   * Raised bevel (type 0 is BevelBorder.RAISED) with an inner empty margin, framing the update
   * title and description box.
   */
  private Border boxBorder =
    BorderFactory.createCompoundBorder(
      BorderFactory.createBevelBorder(
        0,
        Color.white,
        Color.white,
        new Color(109, 109, 110),
        new Color(156, 156, 158)),
      BorderFactory.createEmptyBorder(0, 5, 5, 5));
      /**
       * View shown when logon succeeded but fetching the update info file failed.
       */
      private JPanel offlinePanel = new JPanel();
      private JbcBevelText offlineRetryText = new JbcBevelText();
      private JbcBevelText offlineText = new JbcBevelText();

  /**
   * Builds the widgets first, then the downloader from the FTP settings file and the clerk's local
   * FTP path; any exception is only printed, which can leave the downloader unset.
   */
  public UpdaterPanel(Frame pFrame, Crew pCrew)
  {
    try
    {
      jbInit();
      frame = pFrame;
      crew = pCrew;
      IniFile ftpSettings = new IniFile(Constants.FTP_PARAMETERS_FILE_PATH);
      String localPath = crew.getClerk().getFTPLocalPath();
      downloader = new FTPDownloader(ftpSettings, localPath, new Decoder());
      // Replaces the label jbInit gave this button, so this step must stay after jbInit.
      askLaterButton.setText("Ask again in " + Constants.DAYS_BETWEEN_UPDATE_CHECK + " days.");
    } catch (Exception ex)
    {
      ex.printStackTrace();
    } //catch
  } //constructor

/**
 * Creates and lays out every view; Font style 1 is bold and 0 is plain. All sub-panels are added
 * visible, so start or showPanel must be called to reduce the view to one.
 */
void jbInit() throws Exception
  {
    setLayout(borderLayout1);
    contentPanel.setLayout(contentLayout);
    contentLayout.setAlignment(1);
    contentPanel.setOpaque(false);
    connectingPanel.setOpaque(false);
    connectingPanel.setPreferredSize(new Dimension(390, 70));
    connectingPanel.setLayout(connectingLayout);
    installPanel.setOpaque(false);
    installPanel.setPreferredSize(new Dimension(390, 140));
    installPanel.setLayout(installLayout);
    searchButton.setBorderPainted(false);
    searchButton.setPreferredSize(new Dimension(200, 80));
    searchButton.setText("Search for Updates");
    searchButton.setFont(new Font("Dialog", 1, 12));
    searchButton.addActionListener
      (
       new java.awt.event.ActionListener()
       {
        public void actionPerformed(ActionEvent e) { onSearchClicked(e); }
      }
      );
    searchPanel.setOpaque(false);
    searchPanel.setPreferredSize(new Dimension(390, 140));
    searchPanel.setLayout(searchLayout);
    downloadButton.setBorderPainted(false);
    downloadButton.setPreferredSize(new Dimension(200, 80));
    downloadButton.setText("Download the Update!");
    downloadButton.setFont(new Font("Dialog", 1, 12));
    downloadButton.addActionListener
      (
       new java.awt.event.ActionListener()
       {
        public void actionPerformed(ActionEvent e) { onDownloadClicked(e); }
      }
      );
    updateAvailablePanel.setMinimumSize(new Dimension(368, 200));
    updateAvailablePanel.setOpaque(false);
    updateAvailablePanel.setPreferredSize(new Dimension(390, 300));
    updateAvailablePanel.setLayout(updateAvailableLayout);
    searchText.setForeground(Color.black);
    searchText.setFont(new Font("Dialog", 0, 18));
    searchText.setOpaque(false);
    searchText.setHorizontalAlignment(SwingConstants.CENTER);
    searchText.setText("Click above to search online for any available updates.");
    downloadText.setForeground(Color.black);
    downloadText.setFont(new Font("Dialog", 0, 18));
    downloadText.setOpaque(false);
    downloadText.setHorizontalAlignment(SwingConstants.CENTER);
    downloadText.setText("Click above to download the update.");
    progressMessage.setText("Progress Message Here");
    progressMessage.setFont(new Font("Dialog", 0, 22));
    descriptionTitle.setFont(new Font("Dialog", 1, 14));
    descriptionTitle.setForeground(Color.black);
    descriptionTitle.setHorizontalAlignment(SwingConstants.CENTER);
    descriptionTitle.setText("Update Description here");
    downloadButtonPanel.setOpaque(false);
    downloadButtonPanel.setPreferredSize(new Dimension(380, 90));
    upToDateText.setForeground(Color.black);
    upToDateText.setFont(new Font("Dialog", 0, 18));
    upToDateText.setText("There are currently no new updates found.");
    upToDatePanel.setOpaque(false);
    progressBar.setPreferredSize(new Dimension(250, 14));
    progressBarPanel.setOpaque(false);
    searchButtonPanel.setOpaque(false);
    installButtonPanel.setOpaque(false);
    installButton.setBorderPainted(false);
    installButton.setPreferredSize(new Dimension(200, 80));
    installButton.setText("Install the Update");
    installButton.setFont(new Font("Dialog", 1, 12));
    installButton.addActionListener
      (
       new java.awt.event.ActionListener()
       {
        public void actionPerformed(ActionEvent e) { installUpdate(e); }
      }
      );
    installText.setForeground(Color.black);
    installText.setFont(new Font("Dialog", 0, 18));
    installText.setOpaque(false);
    installText.setHorizontalAlignment(SwingConstants.CENTER);
    installText.setText("Click above to install the downloaded update.");
    foundText.setForeground(Color.red);
    foundText.setFont(new Font("Dialog", 0, 18));
    foundText.setHorizontalAlignment(SwingConstants.CENTER);
    foundText.setText("This update was found online.");
    descriptionPanel.setOpaque(false);
    askText.setForeground(Color.red);
    askText.setFont(new Font("Dialog", 0, 18));
    askText.setHorizontalAlignment(SwingConstants.CENTER);
    askText.setText("Do you want to check online for free iPAS updates?");
    askPanel.setLayout(askLayout);
    yesButtonPanel.setLayout(yesLayout);
    yesButton.setBorderPainted(false);
    yesButton.setPreferredSize(new Dimension(200, 80));
    yesButton.setText("Yes!");
    yesButton.setFont(new Font("Dialog", 1, 12));
    yesButton.addActionListener
      (
       new java.awt.event.ActionListener()
       {
        // The ask view's Yes button runs the same search handler as the search view's button.
        public void actionPerformed(ActionEvent e) { onSearchClicked(e); }
      }
      );
    askPanel.setOpaque(false);
    askPanel.setPreferredSize(new Dimension(390, 240));
    yesButtonWrapper.setOpaque(false);
    yesButtonPanel.setOpaque(false);
    askSearchText.setText("Click above to search online for any available updates.");
    askSearchText.setHorizontalAlignment(SwingConstants.CENTER);
    askSearchText.setOpaque(false);
    askSearchText.setForeground(Color.black);
    askSearchText.setFont(new Font("Dialog", 0, 18));
    dontAskButton.setFocusPainted(false);
    dontAskButton.setPreferredSize(new Dimension(130, 30));
    dontAskButton.setText("Don't Ask Anymore");
    dontAskButton.addActionListener
      (
       new java.awt.event.ActionListener()
       {
        public void actionPerformed(ActionEvent e) { onDontAskClicked(e); }
      }
      );
    askLaterButton.setFocusPainted(false);
    askLaterButton.setPreferredSize(new Dimension(160, 30));
    askLaterButton.setText("Ask Me Again Later");
    askLaterButton.addActionListener
      (
       new java.awt.event.ActionListener()
       {
        public void actionPerformed(ActionEvent e) { onAskLaterClicked(e); }
      }
      );
    // Top padding separates the ask-later and don't-ask buttons from the text above them.
    askButtonPanel.setBorder(emptyBorderTop);
    askButtonPanel.setOpaque(false);
    failedText.setForeground(Color.black);
    failedText.setFont(new Font("Dialog", 0, 18));
    failedText.setText("Unable to connect with the internet.");
    failedPanel.setOpaque(false);
    descriptionBox.setLayout(descriptionLayout);
    descriptionBox.setBorder(boxBorder);
    descriptionBox.setPreferredSize(new Dimension(350, 125));
    descriptionArea.setBackground(new Color(232, 232, 232));
    descriptionArea.setFont(new Font("Dialog", 0, 10));
    descriptionArea.setBorder(textBorder);
    descriptionArea.setLineWrap(true);
    descriptionArea.setWrapStyleWord(true);
    descriptionScroll.getViewport().setBackground(Color.white);
    descriptionScroll.setBorder(BorderFactory.createLoweredBevelBorder());
    offlineRetryText.setText("Please try again later.");
    offlineRetryText.setFont(new Font("Dialog", 0, 18));
    offlineRetryText.setForeground(Color.black);
    offlinePanel.setOpaque(false);
    offlinePanel.setPreferredSize(new Dimension(390, 70));
    offlineText.setForeground(Color.black);
    offlineText.setFont(new Font("Dialog", 0, 18));
    offlineText.setText("Drasanor updates are currently offline.");
    setOpaque(false);
    // Order of addition sets the top-to-bottom stacking in contentPanel; only one of these panels
    // is visible at a time, so the order matters only if several are shown.
    contentPanel.add(offlinePanel, null);
    offlinePanel.add(offlineText, null);
    offlinePanel.add(offlineRetryText, null);
    contentPanel.add(failedPanel, null);
    failedPanel.add(failedText, null);
    contentPanel.add(askPanel, null);
    contentPanel.add(upToDatePanel, null);
    contentPanel.add(connectingPanel, null);
    connectingPanel.add(progressMessage, null);
    connectingPanel.add(progressBarPanel, null);
    progressBarPanel.add(progressBar, null);
    add(contentPanel, BorderLayout.CENTER);
    contentPanel.add(updateAvailablePanel, null);
    contentPanel.add(searchPanel, null);
    searchPanel.add(searchButtonPanel, null);
    searchButtonPanel.add(searchButton, null);
    searchPanel.add(searchText, null);
    contentPanel.add(installPanel, null);
    installPanel.add(installButtonPanel, null);
    installPanel.add(installText, null);
    installButtonPanel.add(installButton, null);
    updateAvailablePanel.add(foundText, null);
    updateAvailablePanel.add(descriptionPanel, null);
    descriptionPanel.add(descriptionBox, null);
    descriptionBox.add(descriptionTitle, BorderLayout.NORTH);
    descriptionBox.add(descriptionScroll, BorderLayout.CENTER);
    descriptionScroll.getViewport().add(descriptionArea, null);
    updateAvailablePanel.add(downloadButtonPanel, null);
    downloadButtonPanel.add(downloadButton, null);
    updateAvailablePanel.add(downloadText, null);
    upToDatePanel.add(upToDateText, null);
    askButtonPanel.add(askLaterButton, null);
    askButtonPanel.add(dontAskButton, null);
    askPanel.add(askText, null);
    askPanel.add(yesButtonWrapper, null);
    yesButtonWrapper.add(yesButtonPanel, null);
    yesButtonPanel.add(yesButton, null);
    askPanel.add(askSearchText, null);
    askPanel.add(askButtonPanel, null);
  } //jbInit

/**
 * Registers a fresh listener that drives the progress bar while the update downloads and switches
 * to the install or failure view when the transfer finishes.
 */
private void addFtpsListener()
  {
    ftpsListener = new FTPSListener()
    {
      public void downloading(FTPSFileTransferEvent event)
      {
        // The maximum is set on every progress event from the Size value, so a Size of 0 leaves
        // the bar without a usable range.
        progressBar.setMaximum(downloadSize);
        // Bytes transferred arrive as a long and are narrowed to int for the bar.
        progressBar.setValue(new Long(event.getBytesTransferred()).intValue());
      } //downloading

      public void downloaded(FTPSFileTransferEvent event)
      {
        // A finished download leads to the install view; the listener then detaches itself, though
        // the ftpsListener field keeps the reference.
        showPanel(installPanel);
        downloader.removeListener(ftpsListener);
      } //downloaded

      public void error(FTPSErrorEvent event)
      {
        // On error the listener detaches before the failure view is shown.
        downloader.removeListener(ftpsListener);
        showPanel(failedPanel);
      } //error
    };
    downloader.addListener(ftpsListener);
  } //addFtpsListener

/**
 * Used when starting the background download throws; the null check lets it run even if no
 * listener was registered.
 */
private void removeFtpsListener()
  {
    if (ftpsListener != null)
      downloader.removeListener(ftpsListener);
    ftpsListener = null;
  } //removeFtpsListener

/**
 * Sets every one of the eight views' visibility from an equality test against the argument, so
 * passing any other panel hides them all.
 */
private void showPanel(JPanel panel)
  {
    searchPanel.setVisible(panel.equals(searchPanel));
    updateAvailablePanel.setVisible(panel.equals(updateAvailablePanel));
    installPanel.setVisible(panel.equals(installPanel));
    connectingPanel.setVisible(panel.equals(connectingPanel));
    upToDatePanel.setVisible(panel.equals(upToDatePanel));
    failedPanel.setVisible(panel.equals(failedPanel));
    askPanel.setVisible(panel.equals(askPanel));
    offlinePanel.setVisible(panel.equals(offlinePanel));
  } //showPanel

/**
 * Copies one matching section's File, Size, Title and Description keys into fields and widgets;
 * the description area is hidden when the section has no Description.
 */
private void readUpdateDetails(IniFile onlineVersions, String onlineSection)
  {
    updateFileName = onlineVersions.getLine(onlineSection, "File", null);
    downloadSize = onlineVersions.getIntLine(onlineSection, "Size", 0);
    descriptionTitle.setText(onlineVersions.getLine(onlineSection, "Title", ""));
    String details = onlineVersions.getLine(onlineSection, "Description", null);
    if (details == null)
      descriptionArea.setVisible(false);
    else
    {
      descriptionArea.setText(details);
      descriptionArea.setVisible(true);
    }
  } //readUpdateDetails

/**
 * Returns the first section, in getListOfSections order, whose present keys all agree with this
 * installation; a key that is absent imposes no restriction. Returns null when no section passes
 * or the file has no sections.
 */
private String findMatchingSection(IniFile onlineVersions, String searchProdCode, String localVersion)
  {
    String[] onlineSections = onlineVersions.getListOfSections();
    for (int i = 0; i < onlineSections.length; i++)
    {
      String onlineSection = onlineSections[i];
      String prodCode = onlineVersions.getLine(onlineSection, "ProdCode", null);
      String onlineMinVersion = onlineVersions.getLine(onlineSection, "MinVersion", null);
      String onlineMaxVersion = onlineVersions.getLine(onlineSection, "MaxVersion", null);
      String os = onlineVersions.getLine(onlineSection, "OS", null);
      String varSetting = onlineVersions.getLine(onlineSection, "Var", null);
      String sn = onlineVersions.getLine(onlineSection, "SN", null);
      String regEmail = onlineVersions.getLine(onlineSection, "RegEMail", null);
      String mailServer = onlineVersions.getLine(onlineSection, "MS", null);
      String mailUser = onlineVersions.getLine(onlineSection, "MU", null);
      String beta = onlineVersions.getLine(onlineSection, "Beta", null);
      String plugIn = onlineVersions.getLine(onlineSection, "PlugIn", null);
      // Starts as a match; each present key that disagrees clears it, and the section is kept only
      // if none did.
      boolean found = true;

      // ProdCode is a comma-separated list; a trailing comma is appended so the search for code
      // plus comma also hits the last entry, e.g. list "AB,CD" becomes "AB,CD," and code "CD"
      // finds "CD,".
      if (prodCode != null) {
        prodCode += ',';
        if (prodCode.indexOf(searchProdCode + ',') == -1) {
          found = false;
        }
      } //if prodcode != null

      // Versions are compared as strings, character by character: MinVersion "0300" against local
      // "0250" gives a positive result, so the section is rejected; MaxVersion rejects when it
      // sorts before the local version.
      if (onlineMinVersion != null)
        if (onlineMinVersion.compareTo(localVersion) > 0)
          found = false;
      if (onlineMaxVersion != null)
        if (onlineMaxVersion.compareTo(localVersion) < 0)
          found = false;
      // An OS value starting with WIN rejects Macintosh machines and one starting with MAC rejects
      // all others, case-insensitively; any other OS value rejects nothing.
      if (os != null)
        if (os.toUpperCase().startsWith("WIN") && Utils.isMacintosh())
          found = false;
      if (os != null)
        if (os.toUpperCase().startsWith("MAC") && (! Utils.isMacintosh()))
          found = false;

      // Same comma-list test as ProdCode, made case-insensitive by upper-casing both the list and
      // the local serial number.
      if (sn != null)
      {
        sn += ',';
        sn = sn.toUpperCase();
        String localSN = crew.getSecurity().getSerialNumber().toUpperCase() + ',';
        if (sn.indexOf(localSN) == -1)
          found = false;
      } //if sn != null

      // RegEMail is a comma list matched against the registered EMail field; an unregistered
      // install is looked up as "unregistered".
      if (regEmail != null)
      {
        regEmail += ',';
        if (regEmail.toUpperCase().indexOf
              (crew.getClerk().getRegistrationField("EMail", "unregistered").toUpperCase() + ',') == -1)
          found = false;
      } //if regEmail != null

      // Var must equal the local Licensing VAR setting, ignoring case; a missing local setting
      // compares as the empty string.
      if (varSetting != null) {
        String localVar = crew.getClerk().getSettings().getLine("Licensing", "VAR", "");
        if (varSetting.compareToIgnoreCase(localVar) != 0)
          found = false;
      } //if VAR != null

      if (mailServer != null)
      {
        if (mailServer.compareToIgnoreCase(crew.getMailer().getSv()) != 0)
          found = false;
      } //if MS != null

      if (mailUser != null)
      {
        if (mailUser.compareToIgnoreCase(crew.getMailer().getUs()) != 0)
          found = false;
      } //if MU != null

      // The section applies only if the clerk reports the named plug-in as installed.
      if (plugIn != null)
      {
        if (! crew.getClerk().hasPlugIn(plugIn))
          found = false;
      } //if PlugIn != null

      // Beta "yes" needs a beta build (BETA_BUILD not 0), "no" needs BETA_BUILD to be 0, and any
      // other value must equal BETA_BUILD written as a string, e.g. "3" matches only when
      // BETA_BUILD is 3.
      if (beta != null)
      {
        if (beta.equalsIgnoreCase("yes"))
        {
          if (Constants.BETA_BUILD == 0)
            found = false;
        } //beta yes
        else if(beta.equalsIgnoreCase("no"))
        {
          if (Constants.BETA_BUILD != 0)
            found = false;
        } //beta no
        else
        {
          if (! beta.equalsIgnoreCase(Constants.BETA_BUILD + ""))
            found = false;
        } //compare current build version
      } //if beta != null

      // First match wins, so the order of sections in the online file decides which update is
      // offered.
      if (found)
        return onlineSection;
	} //checking all online sections
    return null;
  } //findMatchingSection

/**
 * Matches the program's product code and version against the online sections; on a match it loads
 * the update details and reports STATUS_NEEDS_UPDATE.
 */
private int checkProgramUpdate(IniFile onlineVersions)
  {
    String onlineSection = findMatchingSection(onlineVersions,
      crew.getSecurity().getProdCode(), Constants.APPLICATION_PADDED_VERSION);
    if (onlineSection != null)
    {
      readUpdateDetails(onlineVersions, onlineSection);
      progressMessage.setText("An iPAS update is available.");
      return STATUS_NEEDS_UPDATE;
    } //if update found
    progressMessage.setText("Your program is current.");
    return STATUS_CURRENT;
  } //checkProgramUpdate

/**
 * Checks each local data set by name and version in turn and stops at the first one that has a
 * matching online section, loading that section's details; the Hashtable key order decides which
 * data set is checked first.
 */
private int checkDataSetUpdates(IniFile onlineVersions)
  {
    Hashtable dataSets = Clerk.getDataSetVersions();
    Object[] localDataSetNames = dataSets.keySet().toArray();
    for (int i = 0; i < localDataSetNames.length; i++)
    {
      String localDataSetName = (String) localDataSetNames[i];
      String localVersion = (String) dataSets.get(localDataSetName);
      String onlineSection = findMatchingSection(onlineVersions,
        localDataSetName, localVersion);
      if (onlineSection != null)
      {
        readUpdateDetails(onlineVersions, onlineSection);
        progressMessage.setText("An iPAS update is available.");
        return STATUS_NEEDS_UPDATE;
      } //if an update was found
	} //foreach data set

    progressMessage.setText("Your program is current.");
    return STATUS_CURRENT;
  } //checkDataSetUpdates

/**
 * Runs the whole check: logon, fetch of the update info file, then data set checks before the
 * program check, so a data set update is offered ahead of a program update. The progress bar steps
 * through 33, 66 and 100 of a 100 maximum as each stage is reached.
 */
private int checkForUpdates()
  {
    int process = 0;
    try
    {
      progressBar.setMaximum(100);
      progressBar.setValue(33);
      progressMessage.setText("Connecting online...");
      showPanel(connectingPanel);
      downloader.logon();
      progressBar.setValue(66);
      progressMessage.setText("Searching online for updates...");
      // process records how far the check got, so the catch block can tell a logon failure (0)
      // from a failure while fetching the info file (1).
      process = 1;
      downloader.download(Constants.FTP_UPDATE_INFO_FILE_NAME);
      progressBar.setValue(100);
      // A failure after the fetch, while reading or matching the file, leaves process at 2 and is
      // reported as STATUS_UNABLE_TO_CONNECT.
      process = 2;
      IniFile iniFile = new IniFile(downloader.fullLocalFileName(Constants.FTP_UPDATE_INFO_FILE_NAME));
      if (checkDataSetUpdates(iniFile) == STATUS_NEEDS_UPDATE)
        return STATUS_NEEDS_UPDATE;
      return checkProgramUpdate(iniFile);
	} //search for updates try block
	catch (Exception ex)
	{
      ex.printStackTrace();
      // Only a failure during the info file fetch maps to the offline view; every other failure
      // maps to the unable-to-connect view.
      if (process == 1)
        return STATUS_UPDATES_OFFLINE;
      return STATUS_UNABLE_TO_CONNECT;
	} //catch
  } //checkForUpdates

/**
 * Starts a background transfer of the file chosen by readUpdateDetails; the view changes
 * afterwards come from the listener's callbacks, not from this method.
 */
private void downloadUpdate()
  {
    try
    {
      progressBar.setValue(0);
      progressMessage.setText("Downloading the current update...");
      showPanel(connectingPanel);
      addFtpsListener();
      // The listener must be registered before this call so that no progress, completion or error
      // event is missed.
      downloader.backgroundDownload(updateFileName);
    } //try to download update block
    catch (Exception ex)
    {
      ex.printStackTrace();
      // If the transfer could not be started, the listener is removed so a later attempt registers
      // only one.
      removeFtpsListener();
    } //catch
  } //downloadUpdate

/**
 * Copies the downloaded update.ini and update.zip into the updater temp folder and the updater jar
 * into lib, then starts the platform's updater command and ends this program. Any failure before
 * the exit shows an error dialog and leaves the program running.
 */
private void installUpdate(ActionEvent e)
  {
    try
    {
      new File(Constants.UPDATER_TEMP_FOLDER_PATH).mkdirs();   // the Janitor removes it at every start
      FileUtils.copyFile(downloader.fullLocalFileName("update.ini"),
        Constants.UPDATER_TEMP_FOLDER_PATH + "update.ini");
      FileUtils.copyFile(downloader.fullLocalFileName("update.zip"),
        Constants.UPDATER_TEMP_FOLDER_PATH + "update.zip");
      // The updater jar is looked for under two capitalisations and copied to a single fixed name;
      // if neither file exists the existing lib copy is left as it is.
      String localPath = downloader.fullLocalFileName("iPASUpdater.jar");
      if (new File(localPath).exists())
	    FileUtils.copyFile(localPath, "lib/iPASUpdater.jar");
	  else {
        localPath = downloader.fullLocalFileName("IPASUpdater.jar");
        if (new File(localPath).exists()) {
	      FileUtils.copyFile(localPath, "lib/iPASUpdater.jar");
        }
      }
      // Advances the next update check time before the process exits, so this step is not lost
      // when System.exit runs.
      crew.getClerk().advanceNextUpdateTime();
      if (Utils.isMacintosh())
        Runtime.getRuntime().exec(Constants.UPDATER_LAUNCH_MAC);
      else
        Runtime.getRuntime().exec(Constants.UPDATER_LAUNCH_WIN);
      // Exits at once after launching the updater; the exec call does not wait for that process.
      System.exit(0);
	} //install update try block
	catch (Exception ex)
	{
	  ex.printStackTrace();
	  JOptionPane.showMessageDialog(frame,
	    "Unable to install the update.",
	    "iPAS Updater",
	    JOptionPane.ERROR_MESSAGE);
	} //catch
  } //installUpdate

//*********************************** Buttons *********************************

private void onSearchClicked(ActionEvent e)
  {
    // Without the restricted-area password the search is cancelled by clicking the ask-later
    // button in code, which runs onAskLaterClicked and any listeners attached through
    // addButtonListeners.
    if (! crew.getSecurity().checkForRestrictedAreaPassword()) {
      askLaterButton.doClick();
      return;
    }
    // The check runs inside the button handler, and each status code selects one result view;
    // STATUS_CURRENT and any unknown value both lead to the up-to-date view.
    int rslt = checkForUpdates();
    if (rslt == STATUS_NEEDS_UPDATE)
      showPanel(updateAvailablePanel);
    else if (rslt == STATUS_UPDATES_OFFLINE)
      showPanel(offlinePanel);
    else if (rslt == STATUS_UNABLE_TO_CONNECT)
      showPanel(failedPanel);
    else showPanel(upToDatePanel);
  } //onSearchClicked

private void onDownloadClicked(ActionEvent e)
  {
    downloadUpdate();
  } //onDownloadClicked

/**
 * Beta installs get only a notice and keep their schedule; other installs have the next check time
 * advanced.
 */
private void onAskLaterClicked(ActionEvent e)
  {
    if (crew.getClerk().isBeta())
    {
      JOptionPane.showMessageDialog(frame,
        "Beta versions require daily update checks.",
        "iPAS Updater",
        JOptionPane.INFORMATION_MESSAGE);
    } //don't allow asking later if it's a beta build
    else
      crew.getClerk().advanceNextUpdateTime();
  } //onAskLaterClicked

private void onDontAskClicked(ActionEvent e)
  {
    // Requires the restricted-area password; if it is refused the method returns without any
    // change or message.
    if (! crew.getSecurity().checkForRestrictedAreaPassword()) {
      return;
    }
    
    // Beta installs get only a notice; other installs have the next update time set to -1.0F.
    if (crew.getClerk().isBeta())
    {
      JOptionPane.showMessageDialog(frame,
        "Beta versions require daily update checks.",
        "iPAS Updater",
        JOptionPane.INFORMATION_MESSAGE);
    } //don't allow ask never if it's a beta build
    else
      crew.getClerk().setNextUpdateTime(-1.0F);
  } //onDontAskClicked

//*********************************** Start / Stop ****************************

public void start(boolean ask)
  {
    // Chooses the opening view: the ask view with its Yes, ask-later and don't-ask buttons, or the
    // plain search view.
    if (ask)
      showPanel(askPanel);
    else
      showPanel(searchPanel);
  } //start

/**
 * Logs off the shared downloader; the method is synchronized, so two callers cannot run it at the
 * same moment.
 */
public synchronized void stop()
  {
    downloader.logOff();
  } //stop

//*********************************** Button Listeners ************************

public void addButtonListeners(ActionListener al)
  {
    // Lets the owner react to the ask-later and don't-ask buttons as well; they also fire when
    // onSearchClicked clicks ask-later in code.
    dontAskButton.addActionListener(al);
    askLaterButton.addActionListener(al);
  } //addButtonListeners

//*********************************** Decorate ********************************

public void decorate(Decorator decorator)
  {
    // Only the progress message takes the decorator's colour scheme; the other texts keep the
    // colours set in jbInit.
    progressMessage.setForeground(decorator.colorScheme);
  } //decorate

} //class UpdaterPanel
