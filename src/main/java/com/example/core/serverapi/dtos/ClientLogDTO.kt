package com.example.core.serverapi.dtos

/**
 * Body of a client log entry; nothing in the app fills one yet.
 */
class ClientLogDTO
