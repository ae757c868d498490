package com.example.core.serverapi.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealResponseBody
import okio.GzipSource
import okio.buffer

class UnzippingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = unzip(chain.proceed(chain.request()))

    private fun unzip(response: Response): Response {

        if (response.body == null)
            return response

        val contentEncoding = response.headers["Content-Encoding"]
        // Only an exact "gzip" value is decompressed; other encodings pass through untouched.
        if (contentEncoding != null && contentEncoding == "gzip") {

            // The decompressed length is not known in advance, so it is reported as unknown.
            val contentLength = -1L
            val responseBody = response.body!!.source()
            val source = GzipSource(responseBody)
            // The rebuilt headers drop Content-Encoding and Content-Length, which describe the compressed body.
            val strippedHeaders = response.headers.newBuilder()
                    .removeAll("Content-Encoding")
                    .removeAll("Content-Length")
                    .build()

            return response.newBuilder().headers(strippedHeaders)
                    .body(RealResponseBody(response.body!!.contentType().toString(), contentLength, source.buffer()))
                    .build()
        }

        return response
    }
}
