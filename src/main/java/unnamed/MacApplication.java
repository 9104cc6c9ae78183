package unnamed;

/**
 * Encapsulates the Mac application.
 */
public final class MacApplication extends com.apple.eawt.Application implements com.apple.eawt.ApplicationListener
{
    /**
     * The MacApplication ctor.
     */
    public MacApplication()
    {
        // Registers itself so that the handle methods below receive the application events.
        this.addApplicationListener(this);
        // Enables the About menu item, which handleAbout serves.
        this.setEnabledAboutMenu(true);
    }
    
    
    /**
     * Shows About.
     * @param e
     */
    @Override public final void handleAbout(com.apple.eawt.ApplicationEvent e)
    {
        AboutPanel.showAbout();
        // Marking the event handled keeps the default About box from showing as well.
        e.setHandled(true);
    }
    
    
    /**
     * Not handled.
     * @param e
     */
    @Override public final void handlePreferences(com.apple.eawt.ApplicationEvent e)
    {
    }
    
    
    /**
     * Not handled.
     * @param e
     */
    @Override public final void handlePrintFile(com.apple.eawt.ApplicationEvent e)
    {
    }
    
    
    /**
     * Not handled.
     * @param e
     */
    @Override public final void handleOpenApplication(com.apple.eawt.ApplicationEvent e)
    {
    }
    
    
    /**
     * Opens the given file.
     * @param e
     */
    @Override public final void handleOpenFile(com.apple.eawt.ApplicationEvent e)
    {
        FormatDialogs.openFileLater(e.getFilename());
        e.setHandled(true);
    }
    
    
    /**
     * Terminates the application once all windows are closed.
     * @param e
     */
    @Override public final void handleQuit(com.apple.eawt.ApplicationEvent e)
    {
	    // Exits only when closeAllWindows reports that every window closed; otherwise the
	    // application keeps running.
	    if (WindowManager.closeAllWindows(null) == true)
	        System.exit(0);
    }
    
    
    /**
     * Shows the main frame again when the application is reopened.
     * @param e
     */
    @Override public final void handleReOpenApplication(com.apple.eawt.ApplicationEvent e)
    {
        // The main frame is shown again only when Bring All to Front is disabled and the
        // DefinitionList has entries.
        if (WindowManager.getBringAllToFrontAction().isEnabled() == false)
        {
            DefinitionList sl = DefinitionList.getInstance();
            if (sl.isEmpty() == false)
            { 
                MainFrame frame = MainFrame.getInstance();
                frame.setVisible(true);
                GuiUtils.bringToFront(frame);
            }
        }

        // The event is marked handled whether or not the frame was shown.
        e.setHandled(true);
    }
}
