/*
 * Wraps one Client given at construction and returns that same reference from getRepository.
 */
package com.talnezo.professional.ui.appointment.model;

import com.talnezo.professional.appointment.model.Client;

public class ClientRepositoryHolder {

  private Client repository;

  public ClientRepositoryHolder(Client repository) {
    this.repository = repository;
  }

  public Client getRepository() {
    return repository;
  }
}
