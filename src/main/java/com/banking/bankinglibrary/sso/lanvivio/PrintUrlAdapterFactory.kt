/*
 * Creates an HtmlDocumentAdapter for the stored text and the given name, as a function value
 * matching the createAdapter parameter of PrintHtml.printDocument.
 */
package com.banking.bankinglibrary.sso.lanvivio

import android.print.PrintDocumentAdapter

internal class PrintUrlAdapterFactory(
    private val data: String  // base64Encoded
) : (String) -> PrintDocumentAdapter {

    override fun invoke(documentName: String): PrintDocumentAdapter {
        return LanvivioWebViewConnect.PrintHtml.HtmlDocumentAdapter(data, documentName)
    }
}
