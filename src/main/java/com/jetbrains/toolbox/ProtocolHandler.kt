package com.jetbrains.toolbox

/**
 * Interface with no members, so implementers need provide nothing.
 */
interface ProtocolHandler
