import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

// Stand-in for the applet viewer or browser that would host BLayer. It shows the applet in its
// own window, calls init(), start(), stop() and destroy() as a host does, and answers the
// applet's calls to its stub and context: sounds go to the JDK's own player, the rest does
// nothing.

public class AppletFrame extends Frame implements AppletStub, AppletContext
{
	public Applet applet;

	/**
	 * The applet is initialised once it has its peer and its size, since init() makes its buffer
	 * then, and before it is shown, since paint() draws into that buffer.
	 */
	public AppletFrame (Applet applet)
	{
		super ("Brick Layer");
		this.applet = applet;
		applet.setStub (this);
		add (applet);
		appletResize (800, 500);
		addWindowListener (new WindowAdapter ()
		{
			public void windowClosing (WindowEvent ev)
			{
				applet.stop ();
				applet.destroy ();
				System.exit (0);
			}
		});
		applet.init ();
		setVisible (true);
		applet.start ();
	}

	public static void main (String[] args)
	{
		new AppletFrame (new BLayer ());
	}

	/**
	 * Always true in this stub, unlike an applet viewer or browser, where an applet is active only
	 * between start() and stop().
	 */
	public boolean isActive ()
	{
		return true;
	}

	public URL getDocumentBase ()
	{
		return getCodeBase ();
	}

	/* The folder that holds BLayer.class, in a folder of classes or in a jar */
	public URL getCodeBase ()
	{
		try
		{
			return new URL (BLayer.class.getResource ("BLayer.class"), ".");
		}
		catch (MalformedURLException e)
		{
			return null;
		}
	}

	public String getParameter (String name)
	{
		return null;
	}

	public AppletContext getAppletContext ()
	{
		return this;
	}

	public void appletResize (int width, int height)
	{
		applet.setPreferredSize (new Dimension (width, height));
		pack ();
	}

	public AudioClip getAudioClip (URL url)
	{
		return Applet.newAudioClip (url);
	}

	public Image getImage (URL url)
	{
		return null;
	}

	public Applet getApplet (String name)
	{
		return null;
	}

	public Enumeration<Applet> getApplets ()
	{
		return Collections.emptyEnumeration ();
	}

	public void showDocument (URL url)
	{
	}

	public void showDocument (URL url, String target)
	{
	}

	public void showStatus (String status)
	{
	}

	public void setStream (String key, InputStream stream)
	{
	}

	public InputStream getStream (String key)
	{
		return null;
	}

	public Iterator<String> getStreamKeys ()
	{
		return null;
	}
}
