package com.jalterix.view.investview;

class InvestHomeFragment$InvestHomeReceiver$1 extends Thread {
	final InvestHomeFragment$InvestHomeReceiver receiver;

	InvestHomeFragment$InvestHomeReceiver$1(InvestHomeFragment$InvestHomeReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		try {
			sleep(1000);
			receiver.fragment.handler.sendEmptyMessage(9);
		} catch (Exception e) {
		}
	}

}
