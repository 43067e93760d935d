/*
 * Runs one engine test on a background worker: the first argument is passed to runTest as-is, and
 * the second is passed as the only element of an array.
 */
import com.dalnobex.BSPTest.SwingWorker;
import com.dalnobex.BSPTest.TestEngine;

public class RunAssertion {
	public static void main( final String [] args ) {
		try {
			final TestEngine engine = new TestEngine();
			final String[] runArgs = new String[1];
			runArgs[0] = args[1];
			
			SwingWorker tprocessWorker = new SwingWorker() {
				public Object construct() {
					engine.runTest(args[0], runArgs);
					// Ends the process with status 0 once runTest returns, so the return below is
					// never reached.
					System.exit(0);
					
					return null;
				}
				
				public void finished() {
				}
			};
			tprocessWorker.start();
		} catch (Exception e ) {
			e.printStackTrace();
		}
	}
}
