package com.dalnobex.BSPTest;

import javax.swing.SwingUtilities;

/**
 * Runs construct on a thread of its own, then finished on the event thread once construct has
 * returned.
 */
public abstract class SwingWorker
{
	public abstract Object construct();

	public void finished()
	{
	}

	public void start()
	{
		Thread worker = new Thread()
		{
			public void run()
			{
				construct();
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						finished();
					}
				});
			}
		};
		worker.start();
	}
}
