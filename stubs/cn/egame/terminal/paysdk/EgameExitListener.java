/* Stand-in for China Telecom's Egame exit listener. */
package cn.egame.terminal.paysdk;

public interface EgameExitListener {
	void cancel();

	void exit();
}
