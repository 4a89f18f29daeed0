/*
 * Creates print adapters from the host's main WebView, matching the createAdapter function that
 * PrintHtml.printDocument takes, so the page currently shown there prints under the given name.
 */
package com.banking.bankinglibrary.sso.lanvivio

import android.print.PrintDocumentAdapter

internal class PrintHtmlAdapterFactory(
    private val printHtml: LanvivioWebViewConnect.PrintHtml
) : (String) -> PrintDocumentAdapter {

    override fun invoke(documentName: String): PrintDocumentAdapter {
        return printHtml.connect.host.webView.createPrintDocumentAdapter(documentName)
    }
}
