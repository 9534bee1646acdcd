package com.seldebex.commonpageinfo.page

// Writes the result bytes to a file, then broadcasts the file name
class SaveResultFileZ(
    private val page: ActivityServerPage
) : (String, String, String, String, ByteArray) -> Unit {
    override fun invoke(flag: String, businessNo: String, resultCode: String, resultDesc: String, result: ByteArray) {
        // pageCache must be set before invoke, or !! throws; the page finishes in the callback.
        page.pageCache!!.writeFile(result, SaveResultFileZCallback(page, flag, businessNo, resultCode, resultDesc))
    }
}
