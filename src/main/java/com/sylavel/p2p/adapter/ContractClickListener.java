/*
 * Handles a tap on an investment's contract button. A null URL does nothing. A URL containing one
 * fixed host string is downloaded as a PDF named after the contract, and any other URL opens in
 * WebViewActivity. The Context comes from the InvestListAdapter passed in, read through that
 * adapter's package-private field.
 */
package com.sylavel.p2p.adapter;

import android.content.Intent;
import android.view.View;

import com.sylavel.p2p.R;
import com.sylavel.p2p.activity.WebViewActivity;
import com.sylavel.p2p.download.DownloadContractTask;
import com.sylavel.p2p.download.DownloadDialog;

class ContractClickListener implements View.OnClickListener {
	private final String contractUrl;
	private final String contractName;
	private final InvestListAdapter adapter;
	public ContractClickListener( InvestListAdapter adapter, String contractUrl ,
			String contractName){
		this.adapter = adapter;
		this.contractUrl = contractUrl;
		this.contractName = contractName;
	}
	
	@Override
	public void onClick(View v) {
		if(contractUrl != null){
			// The download task gets the URL and the file name as its two string arguments, with a
			// DownloadDialog built for the same name; e.g. contract name "A1" is saved as
			// "A1.pdf".
			if(null != contractUrl&& contractUrl.contains("https://esignoss.oss-cn-hangzhou.aliyuncs.com")){
				String filename = contractName+".pdf";
				new DownloadContractTask(adapter.context, new DownloadDialog(adapter.context, filename)).execute(new String[]{contractUrl,filename});
			}else {
				// Other URLs open in the in-app web view, titled with the contract string
				// resource, with "contract" given as the source tag.
				Intent imgWebviewIntent = new Intent();
		        imgWebviewIntent.setClass(adapter.context, WebViewActivity.class);
		        imgWebviewIntent.putExtra("titleName", adapter.context.getResources().getString(R.string.invest_record_contract_web));
		        imgWebviewIntent.putExtra("bannerWebUrl", contractUrl);
		        imgWebviewIntent.putExtra("flag", true);
		        imgWebviewIntent.putExtra(WebViewActivity.sourceTag, "contract");
		        adapter.context.startActivity(imgWebviewIntent); 
			}
		}
		

	
	}

}
