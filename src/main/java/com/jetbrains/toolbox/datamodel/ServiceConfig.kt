/*
 * Interface declaring no members, so implementers need provide nothing.
 */
package com.jetbrains.toolbox.datamodel

interface ServiceConfig
