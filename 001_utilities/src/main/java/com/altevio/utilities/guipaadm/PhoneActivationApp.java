package com.altevio.utilities.guipaadm;

import com.altevio.utilities.util.MessageCatalog;
import com.altevio.utilities.wizard.WizardDialogExt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Entry point. Everything runs on the thread that creates the Display, and main returns only after
 * the wizard dialog has closed.
 */
public class PhoneActivationApp {

	/** Runs the Phone Activation Manager.
	 * <p>
	 * Instantiates a PhoneActivationWizard, and initializes the wizard and
	 * the wizard dialog.  The images and colors required by the wizard and
	 * wizard dialog are registered.
	 * <p>
	 * The dialog blocks until it is closed.
	 * 
	 * @param args the command line arguments (unused)
	 */
	public static void main(String[] args) {
		
		//Initialize the message catalog
		MessageCatalog.init("com.altevio.utilities.guipaadm.resources.Messages");		    
		
		//Set the application name
		Display.setAppName(MessageCatalog.getMsg("WizardWindowTitle"));
		
		//Create the display
		Display display = new Display();
        
        //Create a color for later use...
        ColorRegistry cr = getColorRegistry();
        // Goes into the shared JFace registry, so any code using this registry can read it by the
        // key "wizardBlue" for the rest of the run.
        cr.put("wizardBlue", new RGB(57, 114, 255));
        					
        //Create the images and put them in the image registry
		ImageRegistry ir = getImageRegistry();			
		// Paths are resolved relative to this class's package. Each descriptor is only a recipe;
		// no Image is created until ir.get is called for its key.
		ir.put("appIcon16",    ImageDescriptor.createFromFile(PhoneActivationApp.class, "images/app_icon_16x16.png"));
		ir.put("appIcon24",    ImageDescriptor.createFromFile(PhoneActivationApp.class, "images/app_icon_24x24.png"));
		ir.put("appIcon32",    ImageDescriptor.createFromFile(PhoneActivationApp.class, "images/app_icon_32x32.png"));
		ir.put("appIcon48",    ImageDescriptor.createFromFile(PhoneActivationApp.class, "images/app_icon_48x48.png"));
		ir.put("appIcon96",    ImageDescriptor.createFromFile(PhoneActivationApp.class, "images/app_icon_96x96.png"));
		ir.put("appIcon128",   ImageDescriptor.createFromFile(PhoneActivationApp.class, "images/app_icon_128x128.png"));
		ir.put("appIcon256",   ImageDescriptor.createFromFile(PhoneActivationApp.class, "images/app_icon_256x256.png"));
		ir.put("appIcon16@2x", ImageDescriptor.createFromFile(PhoneActivationApp.class, "images/app_icon_16x16_2x.png"));
		ir.put("appIcon32@2x", ImageDescriptor.createFromFile(PhoneActivationApp.class, "images/app_icon_32x32_2x.png"));
		ir.put("appIcon128@2x", ImageDescriptor.createFromFile(PhoneActivationApp.class, "images/app_icon_128x128_2x.png"));
		ir.put("appIcon256@2x", ImageDescriptor.createFromFile(PhoneActivationApp.class, "images/app_icon_256x256_2x.png"));
		
		// This must be registered before PhoneActivationWizard is constructed, because its
		// constructor reads the "pageImage" descriptor from this registry.
		ir.put("pageImage", ImageDescriptor.createFromFile(PhoneActivationApp.class, "images/page_image.png"));
		ir.put("wizardImage", ImageDescriptor.createFromFile(PhoneActivationApp.class, "images/wizard_image.jpg"));
		ir.put("wizardImageTile", ImageDescriptor.createFromFile(PhoneActivationApp.class, "images/wizard_image_tile.jpg"));
	    	   	   
	    //Create the wizard with a progress monitor.
		PhoneActivationWizard wizard = new PhoneActivationWizard();
	    // The wizard constructor already sets this same flag.
	    wizard.setNeedsProgressMonitor(true);	   	    
		
	    //Initialize the list of app icon images
		List<Image> appIcons = new ArrayList<Image>();
		// ir.get creates each Image on first use. The registry owns these images and disposes them
		// along with the display, so they are not disposed here.
		appIcons.add(ir.get("appIcon16"));
		appIcons.add(ir.get("appIcon24"));
		appIcons.add(ir.get("appIcon32"));
		appIcons.add(ir.get("appIcon48"));
		appIcons.add(ir.get("appIcon96"));
		appIcons.add(ir.get("appIcon128"));
		appIcons.add(ir.get("appIcon256"));

		
		//Add the high-resolution variants; the 256@2x one only on Windows and Mac.
		appIcons.add(ir.get("appIcon16@2x"));
		appIcons.add(ir.get("appIcon32@2x"));
		appIcons.add(ir.get("appIcon128@2x"));

		// On Linux the list ends with the 128@2x icon. Elsewhere the 256@2x icon is added as well.
		if (notLinux()){
			appIcons.add(ir.get("appIcon256@2x"));
		}
		
		// The array passed in is sized exactly, so it is filled and returned as is.
		Image[] appIconArray = appIcons.toArray(new Image[appIcons.size()]);
				
		//Create the wizard dialog and set its properties.
		//We take control of the display until the wizard
		//closes.
		WizardDialog wizardDialog = new WizardDialogExt(null, wizard, appIconArray, 
				ir.get("wizardImage"), ir.get("wizardImageTile"));		
		// Width and height, in pixels.
		wizardDialog.setMinimumPageSize(100, 100);
		// With blocking on, open() runs the event loop and returns only after the dialog closes,
		// so the display is disposed only after that.
		wizardDialog.setBlockOnOpen(true);

		// show the dialog
		wizardDialog.open();
				
		//Dispose of the display to free up its resources.
		display.dispose();
	}

	/** Returns the color registry.
	 * <p>
	 * This method is used to centrally manage allocation of colors required throughout
	 * the PA Manager.
	 * 
	 * @return the color registry
	 */
	public static ColorRegistry getColorRegistry() {
		// This is the process-wide JFace registry, so keys put here are seen by every caller.
		return JFaceResources.getColorRegistry();
	}

	/** Returns the image registry.
	 * <p>
	 * This method is used to centrally manage allocation of images required throughout
	 * the PA Manager.
	 * 
	 * @return the image registry
	 */
	public static ImageRegistry getImageRegistry() {
		return JFaceResources.getImageRegistry();
	}

	/** Returns the font registry.
	 * <p>
	 * This method is used to centrally manage allocation of fonts required throughout
	 * the PA Manager.
	 * 
	 * @return the font registry
	 */
	public static FontRegistry getFontRegistry() {
		return JFaceResources.getFontRegistry();
	}

	/** Returns a flag indicating that the current platform is Windows or
	 * MacOS, i.e. not Linux.
	 * 
	 * @return <code>true</code> if the current platform is Windows or MacOS
	 */
	private static boolean notLinux() {
		// This is a case-insensitive substring test, so any os.name that contains "win" or "mac"
		// counts as not Linux.
		return System.getProperty("os.name").toLowerCase().indexOf("win") >= 0 || System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0;
	}

}
