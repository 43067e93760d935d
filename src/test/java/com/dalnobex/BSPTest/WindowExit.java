/*
 * Starts the test window through TestPanel.run and polls until its frame shows. Then, on the event
 * thread, it sends a window-closing event, or, given the argument "exit", clicks every item titled
 * Exit in the first menu.
 */
package com.dalnobex.BSPTest;

import java.awt.event.WindowEvent;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/** Opens the window as StartTest does, then leaves it by File > Exit ("exit") or its close box. */
public class WindowExit
{
	public static void main(final String[] args) throws Exception
	{
		TestPanel.run("nominimize");
		while (TestPanel.frame == null || !TestPanel.frame.isShowing())
			Thread.sleep(50);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (!"exit".equals(args[0]))
				{
					TestPanel.frame.dispatchEvent(new WindowEvent(TestPanel.frame, WindowEvent.WINDOW_CLOSING));
					return;
				}
				JMenu file = TestPanel.frame.getJMenuBar().getMenu(0);
				for (int i = 0; i < file.getItemCount(); i++)
					if (file.getItem(i) != null && "Exit".equals(file.getItem(i).getText()))
						file.getItem(i).doClick();
			}
		});
		// The message is reached only if the process outlives 30 seconds, so its presence shows
		// that leaving the window did not end the program.
		Thread.sleep(30000);
		System.out.println("still open");
	}
}
