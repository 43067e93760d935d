/*
 * Requires exactly one run-mode argument, echoes it and passes it to TestPanel.run; otherwise
 * prints usage and exits.
 */
import com.dalnobex.BSPTest.TestPanel;

public class StartTest {
	public static void main( String [] args ) {
		try {
			if ( args.length != 1 ) {
				System.out.println("Need to specify run mode (minimize or nominimize");
				System.exit(0);
			}
			
			System.out.println( "Run Mode->" + args[0]);
			TestPanel.run(args[0]);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
}
